/**
 * Static holders for the render worker thread and the camera path's end speed.
 */
class WorkerThreadHolder {
	// Thread of the render worker; OpcodeNode.flushAndJoin waits for it before a reset.
	static Thread thread;
	// Speed of the camera at the end of its path, with NodeRecordVariant.cameraStartSpeed at the start.
	static int cameraEndSpeed;
}
