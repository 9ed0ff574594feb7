/**
 * Holds one shared tick counter, zero at class load, with no behaviour.
 */
class DriftTimer {
	// Ticks since the camera drift last stepped (Texture3D).
	static int driftTicks;
}
