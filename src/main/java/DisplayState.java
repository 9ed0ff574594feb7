/**
 * Holds one shared flag, false until assigned.
 */
class DisplayState {
	// The game view is drawn at an offset inside a larger canvas.
	static boolean offsetMode;
}
