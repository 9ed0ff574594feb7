/**
 * Shared tile size, kept when the scene is reset.
 */
class TileMetrics {
	// Tile size kept when the scene is reset (SpriteLoader).
	static int size;
}
