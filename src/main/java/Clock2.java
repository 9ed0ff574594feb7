/**
 * A clock for measuring spans of time (Archive.clock); also cursor and display state kept
 * between frames.
 */
class Clock2 {
	// Index of the cursor shown on the canvas, -1 for the default one (ObjectLoader.setCursor).
	static int currentCursor = -1;
	// Set to -1 when the canvas gets a new listener and renderer (ProjectileCachedNode.resetDisplay).
	static int state;
	// Read into IdleState.idleCount when the scene state is reset.
	static long ticks;

	/** Milliseconds of a clock that never goes back, for measuring how long things take. */
	final long currentTime(int guard) {
		// nanoTime is monotonic, unlike currentTimeMillis, so measured spans never come out
		// negative. Its origin is arbitrary, so only differences between calls mean anything.
		return System.nanoTime() / 1000000L;
	}
}
