/** The scene draw of a frame while the camera is locked (GLRenderableTileHandler). */
class ShadowRenderer {
	// The same frame as SceneRenderer.renderScene takes, with the arguments in this caller's order.
	static final void renderShadow(int cameraY, int[] minY, int playerTileX, boolean drawEntities, int[] minX, int playerTileY,
			int[] maxY, int cameraZ, int cameraX, byte[][][] tileFlags, int unused, int frameStamp, int planes, int tick,
			int[] maxX, int[][][] heights, boolean hideRoofs, byte renderState) {
		// Computes nothing itself: every parameter goes to the renderScene slot of the same name,
		// and the final argument is always true from here.
		SceneRenderer.renderScene(tick, cameraX, cameraY, cameraZ, heights, minX, maxX, tileFlags, minY, maxY, planes, renderState,
				playerTileX, playerTileY, hideRoofs, drawEntities, frameStamp, unused, true);
	}
}
