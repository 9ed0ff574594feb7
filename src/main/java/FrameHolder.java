class FrameHolder {
	// The top-level frame the game canvas is in, or null inside a page (FadeTransitionThread).
	static java.awt.Frame gameFrame;
}
