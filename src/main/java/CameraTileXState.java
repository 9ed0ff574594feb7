/**
 * A holder for a single static int, the scripted camera's tile x.
 */
class CameraTileXState {
	// Tile x the scripted camera looks at (AbstractCameraState.updateCamera).
	static int tileX;
}
