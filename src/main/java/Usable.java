/**
 * Counts ticks since the last use action.
 */
class Usable {
	// Ticks since the last use action (cleared in ThreadedStreamBuffer).
	static int ticks;
}
