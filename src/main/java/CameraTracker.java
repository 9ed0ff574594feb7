class CameraTracker {
	// Set when the camera angle changed; Texture3D then reports pitch and yaw to the server.
	static boolean angleChanged;
}
