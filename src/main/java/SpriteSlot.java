/** A slot of the hit-mark sprites; and the scene viewport setup of the frame. */
class SpriteSlot {

	/**
	 * Sets the scene viewport for this frame: left x, top y, width by height, into the viewport
	 * holders the scene pass reads, and clips the toolkit to it.
	 */
	static final void drawLayer(int x, boolean clip, int guard, int width, int y, int height) {
		// Note the pairing: x is stored in ViewportOrigin.viewOriginY, y in
		// ViewportNode.viewOriginX, and the width in ViewportState.flags.
		ViewportOrigin.viewOriginY = x;
		ViewportNode.viewOriginX = y;
		ViewportState.flags = width;
		ViewSize.viewHeight = height;
		if (clip && WorldUtils.graphicsToolkit != null) {
			// The clip is given as corners: x 10, y 20, width 100 and height 50 give 10, 20, 110,
			// 70.
			WorldUtils.graphicsToolkit.KA(x, y, x + width, y + height);
		}
	}
}
