/**
 * One shared ResourceCache, glSpriteCache, created with the argument 64 when the class loads.
 */
final class SpriteCacheHolder {
	static ResourceCache glSpriteCache = new ResourceCache(64);
}
