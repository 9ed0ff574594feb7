/**
 * The sky drawn behind the game scene (Buffer.minimapRenderer) in the viewport at (x, y), width
 * by height, seen at the camera's pitch, yaw and roll. The sky's models are not in these files,
 * so it is drawn as the plain background the scene has without one: the clear colour, and a
 * clear depth buffer for the scene drawn over it.
 */
final class SkyboxRenderer {
	final void renderMinimap(int width, int height, int roll, int yaw, int x, int pitch, int y, GraphicsToolkit toolkit,
			boolean flag, int colour, int distance, boolean depth, int guard) {
		// Two toolkit calls in a fixed order: this one with colour on every call, then the second
		// only when depth is true.
		toolkit.GA(colour);
		if (depth)
			toolkit.ya();
	}
}
