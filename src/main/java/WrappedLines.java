/**
 * Scratch array for up to 100 wrapped lines of text.
 */
class WrappedLines {
	// Lines of the last text wrapped for drawing (UiTextRenderer).
	static String[] lines = new String[100];
}
