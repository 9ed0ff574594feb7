/**
 * A holder for one static int of camera x shared between classes.
 */
class CameraXState {
	static int cameraX;
}
