/**
 * Static holder of one shared AWT container, set and read from elsewhere.
 */
class StubHolder {
	// The container the game runs in when there is neither a frame nor an applet.
	static java.awt.Container gameStub;
}
