/**
 * Holds one static archive reference, null until assigned elsewhere.
 */
final class SkyboxLoader {
	static ArchiveCache2 archive;
}
