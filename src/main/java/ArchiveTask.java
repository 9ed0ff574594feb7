/**
 * Holds one shared ArchiveCache2 in a static field for other classes.
 */
class ArchiveTask {
	static ArchiveCache2 archive;
}
