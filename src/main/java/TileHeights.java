/**
 * Shared corner heights of the scene, indexed by level, x and y.
 */
class TileHeights {
	// Corner heights of the scene by level, x and y, allocated when the scene is reset (SpriteLoader).
	static int[][][] heights;
}
