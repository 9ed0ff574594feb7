/**
 * Holds the scene viewport's left edge last set by drawing.
 */
class ViewportOrigin {
	// Left edge of the scene viewport as SpriteSlot.drawLayer last set it (GLRenderableTileHandler).
	static int viewOriginY;
}
