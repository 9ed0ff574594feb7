/**
 * Shared reference to one archive cache, set and read from elsewhere.
 */
class TextureArchiveNode {
	// One of the cache archives whose unpacked files are discarded while a loading state runs.
	static ArchiveCache2 archive;
}
