/**
 * Holds the change flag and the last packed angle used for reporting camera turns.
 */
class CameraTracker {
	// Set when the camera angle changed; Texture3D then reports pitch and yaw to the server.
	static boolean angleChanged;
	// The angle last flagged, pitch >> 3 << 16 | yaw >> 3 as the packet carries them.
	static int lastAngle;
}
