/**
 * Holds the scene viewport height last set by drawing.
 */
class ViewSize {
	// Height of the scene viewport as SpriteSlot.drawLayer last set it (GLRenderableTileHandler).
	static int viewHeight;
}
