/**
 * Shared slot for the camera target y that is saved during a reset.
 */
class TargetResetY {
	// Camera target y kept while the camera is reset; -1 is none.
	static int value = -1;
}
