/**
 * Holds one shared camera flag value; no methods.
 */
class CameraFlagNode {
	static int cameraFlag;
}
