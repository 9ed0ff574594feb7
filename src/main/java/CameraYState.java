class CameraYState {
	// Y of the fixed camera, set with cameraX by AbstractCameraState.resetCameraState.
	static int cameraY;
}
