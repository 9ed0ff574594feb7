/**
 * Holds one shared archive reference as a static field.
 */
class BaseArchiveNode {
	// Archive of animation bases (FrameSetCachedNode).
	static ArchiveCache2 baseArchive;
}
