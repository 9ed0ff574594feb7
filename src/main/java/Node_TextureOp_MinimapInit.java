/** Starts the minimap's state over when Node_TextureOp_Wave.buildMinimap makes a new image. */
class Node_TextureOp_MinimapInit {
	// The state the tree keeps for the minimap is its random angle and zoom drift (Texture3D):
	// a new image starts them from their declared values again (a reading of the call, not proven).
	static final void initMinimapFlags(int guard) {
		// Four shared values are reset together. guard is not read, and the order of the stores
		// makes no difference.
		MinimapDrift.angleOffset = 0;
		MinimapZoom.zoomOffset = 0;
		CameraMotion.lodLevel = 2;
		MinimapZoomStep.step = 1;
	}
}
