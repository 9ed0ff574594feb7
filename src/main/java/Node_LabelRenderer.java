/**
 * Turns world positions into screen positions for drawing over entities. drawLabel rejects points
 * outside the loaded region and lifts the point above the terrain, then projectPoint transforms it
 * and divides by depth. Both write one shared array, so it must be read before the next call.
 */
class Node_LabelRenderer {
	/**
	 * Puts the screen point labelHeight + lift above the ground under (x, z) into
	 * ViewportState.offsets, in the scene box (centre halfWidth, halfHeight; scaleX and scaleY in
	 * 1/256, the callers pass 256); both are -1 when the point is outside the scene or behind the
	 * camera. The overhead texts, bars and hitmarks are drawn from it.
	 */
	static final void drawLabel(int x, int z, byte guard, int halfWidth, int labelHeight, int scaleX, int halfHeight, int size, int scaleY, int lift) {
		// Cleared first, so every early exit leaves -1 in both slots.
		ViewportState.offsets[0] = -1;
		ViewportState.offsets[1] = -1;
		// The shift by 9 scales the region params by 512, the units x and z are in.
		if (x < 0 || z < 0 || x >= NativeResource.regionParamX << 9 || z >= CameraConstants.regionParamY << 9) {
			return;
		}
		// Subtracting moves the point up from the ground, so a larger labelHeight or lift draws
		// higher.
		int height = HeightCalculator.getHeight(ModelLoader3.terrainLevel, x, (byte) 0, z) - labelHeight - lift;
		projectPoint(x, height, z, halfWidth, scaleX, halfHeight, scaleY, ViewportState.offsets);
	}

	/**
	 * Projects (x, height, z) through the scene's camera and perspective scale (the scale the
	 * scene pass gives the toolkit, Projection.scale << 1) into out, as a point of the scene box;
	 * out is left alone when the point is closer than depth 50.
	 */
	static final void projectPoint(int x, int height, int z, int halfWidth, int scaleX, int halfHeight, int scaleY, int[] out) {
		int[] p = ProjectileDefinition.projectedPoint;
		WorldUtils.graphicsToolkit.v().transformPoint(x, height, z, p);
		// Below depth 50 the divide would swell or flip sign, so out keeps its earlier values.
		if (p[2] >= 50) {
			// Example: halfWidth 256, p[0] 100, scale 512 (factor 1024), depth 1024 gives 256 +
			// 100 = 356, and 356 * 256 >> 8 stays 356.
			out[0] = (halfWidth + p[0] * (Projection.scale << 1) / p[2]) * scaleX >> 8;
			out[1] = (halfHeight + p[1] * (Projection.scale << 1) / p[2]) * scaleY >> 8;
		}
	}
}
