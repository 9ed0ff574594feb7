/**
 * Shared per-tile shading of the scene, dropped with the scene.
 */
class TileShades {
	// Per-tile shading of the scene, dropped with the scene (CachedNodeTemplate).
	static byte[][][] shades;
}
