/**
 * A holder for the camera pitch as one static int shared between classes.
 */
class CameraPitchNode {
	static int cameraPitch;
}
