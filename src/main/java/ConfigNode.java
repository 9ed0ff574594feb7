/**
 * Holds one shared archive reference, null until assigned.
 */
class ConfigNode {
	static ArchiveCache2 archive;
}
