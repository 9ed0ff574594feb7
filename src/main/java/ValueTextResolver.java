/**
 * Gives the text that stands for a value of a renderer's type (an item name, a param string).
 */
public interface ValueTextResolver {

	String resolveText(long key, byte mode, int[] params, FrameRenderer renderer);
}
