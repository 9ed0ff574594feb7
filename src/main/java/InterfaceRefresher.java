/**
 * Resizes the game frame and the scene viewport to the screen, then lays out and opens the root
 * interface over the full screen rectangle.
 */
public class InterfaceRefresher {
	/**
	 * Lays the root interface out again on the whole screen (a new root was installed, or the
	 * screen changed size): the frame's box (GameWidthState, AnimableViewportState) and the
	 * scene's viewport (ViewportLayout.setViewport) take the screen's size, the components their
	 * places in it (CachedNodeRenderbuffer.renderWidget, by their anchors) and their clip slots
	 * (client.openWidget, through RequestCachedNode.renderWidget, which loads the group first).
	 */
	static final void refresh(boolean all, boolean guard) {
		// Read once, so every step below uses one consistent size.
		int width = SpriteCatalog.screenWidth;
		int height = SpriteCatalog.screenHeight;
		GameWidthState.gameWidth = width;
		AnimableViewportState.gameHeight = height;
		ViewportLayout.setViewport(width, (byte) 7, height);
		int root = AnimationCache.rootInterfaceId;
		// With no root, the viewport still takes the new size; only the widget steps are skipped.
		if (root == -1)
			return;
		CachedNodeRenderbuffer.renderWidget(all, root, height, width, -1);
		RequestCachedNode.renderWidget(0, 0, width, height, 0, height, 0, width, 0, false, 0, root);
	}
}
