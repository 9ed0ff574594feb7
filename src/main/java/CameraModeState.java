/**
 * Holds one shared int of camera easing state; no methods.
 */
class CameraModeState {
	// y of the point the camera looks at, eased with CameraNode.lastResetIndex.
	static int lastMode;
}
