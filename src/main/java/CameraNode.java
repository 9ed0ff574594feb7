/**
 * A holder for a single static int shared by the camera code.
 */
class CameraNode {
	// x of the point the camera looks at, eased toward its target each frame (CameraController,
	// Node_ClanUpdate_Value).
	static int lastResetIndex;
}
