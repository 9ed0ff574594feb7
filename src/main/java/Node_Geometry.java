/**
 * Builds the box the occlusion test reads for a placed model: each bound is the model's own extent
 * plus one placement coordinate.
 */
class Node_Geometry {
	/**
	 * The screen-culling box of a model placed at (x, y, z): x from startX to endX, z from minY to
	 * maxY, height from minX to maxX (the names RenderableTileHandler_Specular.isRectOccluded reads).
	 * Null for a null model.
	 */
	static final ViewRect createViewRect(int unused, int z, int y, DrawableModel model, int x) {
		if (model == null) {
			return null;
		}
		ViewRect rect = new ViewRect();
		// For example, a model at x 1024 whose V() gives -128 starts at 896; the first argument is
		// never read.
		rect.startX = x + model.V();
		rect.endX = x + model.RA();
		rect.minY = z + model.HA();
		rect.maxY = z + model.G();
		rect.minX = y + model.fa();
		rect.maxX = y + model.EA();
		return rect;
	}
}
