class FrameArchiveNode {
	// Archive of animation frames (FrameSetCachedNode).
	static ArchiveCache2 frameArchive;
}
