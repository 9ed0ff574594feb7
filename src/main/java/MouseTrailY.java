/**
 * Holds the last mouse Y sent as one static int, starting at -1.
 */
class MouseTrailY {
	// Y of the last mouse position sent; moves are sent as deltas from it.
	static int lastY = -1;
}
