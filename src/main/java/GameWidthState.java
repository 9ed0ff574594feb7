/**
 * Holds the game view's pixel width as one static integer, zero until set.
 */
class GameWidthState {
	// Width of the game view in pixels.
	static int gameWidth;
}
