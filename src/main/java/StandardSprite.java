/**
 * Two shared slots: the item definition loader and the scene's per-tile occlusion flags.
 */
class StandardSprite {
	// The item definitions (counts, lookups, display flags, cache aging).
	static ItemDefinitionLoader itemLoader;
	// Per-tile occlusion flags of the scene, dropped with the scene.
	static int[][][] occlusionFlags;
}
