/**
 * Holds the mouse-button mode as one static int, 0 until set.
 */
class MouseButtons {
	// Mouse button setting: 1 is the one-button mode, where a plain click opens the menu when
	// there are more than two entries (RenderStateUtil).
	static int mouseButton;
}
