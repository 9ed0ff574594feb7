/**
 * Holds a static archive reference, null until other code assigns it.
 */
final class SecondaryTextureBuilder {
	static ArchiveCache2 archive;
}
