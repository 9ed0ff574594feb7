/**
 * Holds only one static archive reference, shared program-wide, initially null.
 */
class GLTextureSprite {
	// Archive the native libraries are read from (ResourceNodeBase.initCacheDirectory).
	static ArchiveCache2 libraryArchive;
}
