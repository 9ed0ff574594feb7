/**
 * Holds one shared ArchiveCache2 in a static field for other classes.
 */
class ArchivedEntityNode {
	static ArchiveCache2 archive;
}
