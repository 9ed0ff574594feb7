/**
 * Holds two shared statics: a camera packet count and a pending-action flag.
 */
class CameraStats {
	static int cameraPacketCount;
	static boolean pendingAction;
}
