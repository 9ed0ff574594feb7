/**
 * A single flag that carries a window change on to the next tick.
 */
class WindowState {
	// Set when the game window changed size or mode; the next tick reports it to the server.
	static boolean resized;
}
