/**
 * A holder for a single static int, the scripted camera's tile y.
 */
class CameraTileYState {
	// Tile y the scripted camera looks at (AbstractCameraState.updateCamera).
	static int tileY;
}
