/**
 * A holder for the fixed camera's zoom, which starts at 100.
 */
class CameraZoomState {
	// Zoom of the fixed camera; a reset puts it back to 100.
	static int cameraZoom = 100;
}
