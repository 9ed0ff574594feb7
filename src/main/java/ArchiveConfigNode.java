/**
 * Holds one shared ArchiveCache2 in a static field for other classes to use.
 */
class ArchiveConfigNode {
	static ArchiveCache2 archive;
}
