/**
 * QuadPool.quads together with CrcTables.quadCount form a shared list that only grows here. The
 * count is never reset in this class. toolkit, flag and alpha are unused.
 */
final class QuadProjector {

	/**
	 * Projects the four corners of an occluding quad to the screen and, when all four lie in front
	 * of the camera and the list has room, records it in QuadPool.quads for the frame's depth pass.
	 */
	static final void project(TileQuad quad, GraphicsToolkit toolkit, boolean flag, int alpha) {
		for (int corner = 0; corner < 4; corner++) {
			// Stops at the first corner that fails, so the corners after it are not projected.
			if (!ItemDefinitionLoader.projectToScreen(quad, corner, -126)) {
				return;
			}
		}
		if (CrcTables.quadCount < QuadPool.quads.length) {
			QuadPool.quads[CrcTables.quadCount++] = quad;
		}
	}
}
