/**
 * Static slot for one shared ArchiveCache2, null until assigned.
 */
final class RegionArchives {
	static ArchiveCache2 archive;
}
