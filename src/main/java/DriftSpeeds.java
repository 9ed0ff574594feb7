/**
 * Holds one shared static step value, starting at 2, with no behaviour.
 */
class DriftSpeeds {
	// Step of the camera drift on its x axis, reversed at +-50 (Texture3D).
	static int smoothMode = 2;
}
