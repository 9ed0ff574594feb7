/**
 * A single shared CacheLoader slot, which stays null until some code assigns it.
 */
class SoundLoaders {
	// A config loader whose cache resetAllCaches empties (CacheLoader.flushCache, guard -31394).
	static CacheLoader loader;
}
