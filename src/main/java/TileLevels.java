/**
 * Shared per-tile levels of the scene, dropped with the scene.
 */
class TileLevels {
	// Per-tile levels of the scene, dropped with the scene (CachedNodeTemplate).
	static byte[][][] levels;
}
