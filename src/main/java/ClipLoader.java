/**
 * A holder for one shared archive cache reference.
 */
class ClipLoader {
	static ArchiveCache2 archive;
}
