/**
 * A holder for a single static int of scripted-camera state, shared between classes.
 */
class CameraOffsetState {
	// Height of the scripted camera above the ground (AbstractCameraState.updateCamera).
	static int offsetX;
}
