/**
 * Static slot for one shared ArchiveCache2, null until assigned.
 */
class ResourceNode {
	// One of the cache archives; dropped from memory with the others (GameStateManager.resetAllCaches).
	static ArchiveCache2 archive;
}
