/**
 * Two-slot array holding the 3D viewport's width and height.
 */
class ViewportBounds {
	// Width and height of the 3D viewport, filled by the toolkit each frame (ThreadedStreamBuffer.renderFrame).
	static int[] bounds = new int[2];
}
