/**
 * Holds the scene viewport's top edge and the last picked point's right-counted horizontal
 * position.
 */
class ViewportNode {
	// Top edge of the scene viewport as SpriteSlot.drawLayer last set it (GLRenderableTileHandler).
	static int viewOriginX;
	// Horizontal view position of the last picked point, counted back from the right edge (PointLightMesh).
	static int lastMode;
}
