/**
 * Holds the game viewport height set by layout.
 */
class ViewportHeightState {
	// Height of the game viewport (ViewportLayout.setViewport).
	static int viewportHeight;
}
