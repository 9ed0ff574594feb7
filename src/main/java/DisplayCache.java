/**
 * One shared archive reference; this class never sets it.
 */
class DisplayCache {
	static ArchiveCache2 archive;
}
