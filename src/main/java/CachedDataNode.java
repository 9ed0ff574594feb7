/**
 * Holds two shared statics, an archive reference and a scratch int array.
 */
class CachedDataNode {
	static ArchiveCache2 archive;
	// Scratch buffer allocated with the others in ImageCache.allocateBuffers.
	static int[] sharedData;
}
