/**
 * Holds one shared static ArchiveCache2 reference, which is null until something assigns it.
 */
class FontLoader {
	static ArchiveCache2 archive;
}
