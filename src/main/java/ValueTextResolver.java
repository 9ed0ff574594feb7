/**
 * Gives the text that stands for a value of a renderer's type (an item name, a param string); it
 * is the formatter a template part's value is turned into text by (CachedNodeTemplate), the one
 * thing under two names.
 */
public interface ValueTextResolver extends ValueFormatter {

	/**
	 * Gives the text for key. The default format passes the key first and the renderer last.
	 */
	String resolveText(long key, byte mode, int[] params, FrameRenderer renderer);

	default String format(FrameRenderer renderer, long value, int mode, int[] params) {
		// The int mode is dropped and -63 is always passed, so implementers only write
		// resolveText.
		return resolveText(value, (byte) -63, params, renderer);
	}
}
