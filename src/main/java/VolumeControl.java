/**
 * Holds the minimap zoom used to scale rotations.
 */
class VolumeControl {
	// Zoom of the minimap: rotations are scaled by 256 / (256 + scale).
	static int scale;
}
