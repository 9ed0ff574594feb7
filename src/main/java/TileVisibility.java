/**
 * Shared per-tile visibility flags of the scene, dropped with the scene.
 */
class TileVisibility {
	// Per-tile visibility of the scene, dropped with the scene (CachedNodeTemplate).
	static boolean[][][] visible;
}
