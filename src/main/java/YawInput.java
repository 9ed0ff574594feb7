/**
 * Carries the camera yaw key state from input to the tick.
 */
class YawInput {
	// Set while a camera yaw key is held; the tick clears it, and the yaw speed halves once released.
	static boolean yawKeyHeld;
}
