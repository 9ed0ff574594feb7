/**
 * Holds two shared ArchiveCache2 references as static fields for other classes.
 */
class ArchiveNode {
	static ArchiveCache2 archive;
	static ArchiveCache2 resourceArchive;
}
