/**
 * A holder for a single static int that starts at -1.
 */
class CameraResetXState {
	static int resetX = -1;
}
