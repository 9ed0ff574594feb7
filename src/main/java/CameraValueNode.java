/**
 * A holder for one static int of camera state shared between classes.
 */
class CameraValueNode {
	static int cameraValue;
}
