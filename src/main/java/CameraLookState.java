/**
 * Holds one shared camera path index and nothing else.
 */
class CameraLookState {
	// Index of the path the camera looks along, -1 for none (GLXIndexBuffer.updateCamera).
	static int lookPath = -1;
}
