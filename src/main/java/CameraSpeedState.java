/**
 * A holder for a single static int of scripted-camera turn speed.
 */
class CameraSpeedState {
	// Turn speed of the scripted camera; 100 and more turns it at once (AbstractCameraState).
	static int yawSpeed;
}
