/**
 * A holder for a single static int of follow-camera state, shared between classes.
 */
class CameraOffsetNode {
	// Offset of the follow camera's look point on its second axis (CameraController).
	static int offsetY;
}
