/**
 * Holds one shared int of follow-camera drift; no methods.
 */
class CameraDriftHolder {
	// Drift of the follow camera on its second axis, reversed at +-55 (Texture3D).
	static int cameraDriftY;
}
