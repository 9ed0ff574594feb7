class FrameTimer {
	// Length of a frame at the set frame rate (NodeList.setFrameRate).
	static long nanosPerFrame;
	// Game ticks since the last frame; interface animations advance by it (ItemDefinition).
	static int elapsedTime;

	/**
	 * Counts the quad with corners a, b, c and d into layer z of ModelFaceGrid.gridData, as the
	 * two triangles a-b-c and a-c-d.
	 */
	static final void renderQuad(int z, int cx, int cy, int ay, int ax, int dy, int dx, int guard, int by, int bx) {
		CameraReset2.renderTriangle(cx - ax, ax, -115, bx - ax, z, cy - ay, ay, by - ay);
		CameraReset2.renderTriangle(dx - ax, ax, -115, cx - ax, z, dy - ay, ay, cy - ay);
	}
}
