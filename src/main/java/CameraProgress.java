/**
 * A holder for one shared fixed-point counter of progress along the camera paths.
 */
class CameraProgress {
	// Progress along the camera paths, fixed point with 65535 at the end.
	static int progress;
}
