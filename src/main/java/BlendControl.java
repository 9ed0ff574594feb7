/**
 * Reads the toolkit's frame size into a two-int array, then sets the clip from the origin to that
 * size. With no toolkit yet, the call does nothing.
 */
final class BlendControl {
	/**
	 * Readies the toolkit for a whole-frame draw of the loading screens (FadeTransitionThread):
	 * the clip is set back to the full frame, so the clear and the screens cover all of it.
	 */
	static final void beginBlend(int guard) {
		// What the frame is readied by is a choice: the callers show only that a clear follows.
		if (WorldUtils.graphicsToolkit == null)
			return;
		int[] size = new int[2];
		WorldUtils.graphicsToolkit.a(size);
		WorldUtils.graphicsToolkit.KA(0, 0, size[0], size[1]);
	}
}
