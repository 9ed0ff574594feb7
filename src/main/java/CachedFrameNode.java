/*
 * Presents the frame as one rectangle at 0,0, sized by the two ints the toolkit leaves in size,
 * through the rectangle path that applies the viewport offset.
 */
import java.awt.Rectangle;

final class CachedFrameNode {
	/**
	 * Shows the whole frame when the game view is drawn at an offset (DisplayState.offsetMode):
	 * through PacketBuffer.drawRectangles, which shifts it by the viewport margins.
	 */
	static final void present(byte guard) throws ToolkitException {
		int[] size = new int[2];
		WorldUtils.graphicsToolkit.a(size);
		PacketBuffer.drawRectangles(1, new Rectangle[] {new Rectangle(0, 0, size[0], size[1])}, 127);
	}
}
