/**
 * Holds one shared static height of the game view.
 */
class AnimableViewportState {
	// Height of the game view in pixels.
	static int gameHeight;
}
