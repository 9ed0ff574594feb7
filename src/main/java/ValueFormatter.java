/**
 * Turns one value of a template part into text, by the renderer that part names.
 */
public interface ValueFormatter {

	/**
	 * Returns the text standing for value as the given renderer's type reads it.
	 */
	String format(FrameRenderer renderer, long value, int mode, int[] params);
}
