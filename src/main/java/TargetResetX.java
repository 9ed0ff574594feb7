/**
 * Shared slot for the camera target x that is saved during a reset.
 */
class TargetResetX {
	// Camera target x kept while the camera is reset; -1 is none.
	static int value = -1;
}
