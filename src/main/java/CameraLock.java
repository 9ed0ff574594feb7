/**
 * Holds one static camera lock switch, false by default.
 */
class CameraLock {
	// Camera locked to the scene; the scene is then cleared only when the frame stamp changes.
	static boolean cameraLocked;
}
