/**
 * Holds one shared int, starting at 2; no methods.
 */
class CameraMotion {
	// Step of the minimap angle drift, reversed at +-60 (Texture3D).
	static int lodLevel = 2;
}
