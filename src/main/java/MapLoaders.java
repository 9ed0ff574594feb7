/**
 * Holds one shared CachedNodeCache reference, null until it is assigned.
 */
class MapLoaders {
	// The first commit's CachedNodeCache (definitions by id, persistent ids from 32768), aged and
	// cleared with the other definition caches; nothing else constructs it (a reading, not proven).
	static CachedNodeCache loader;
}
