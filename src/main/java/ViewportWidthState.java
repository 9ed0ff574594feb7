/**
 * Holds the game viewport width set by layout.
 */
class ViewportWidthState {
	// Width of the game viewport (ViewportLayout.setViewport).
	static int viewportWidth;
}
