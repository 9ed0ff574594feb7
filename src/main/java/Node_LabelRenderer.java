class Node_LabelRenderer {
	/**
	 * Puts the screen point labelHeight + lift above the ground under (x, z) into
	 * ViewportState.offsets, moved by the viewport origin; both are -1 when the point is outside the
	 * scene or behind the camera. The overhead texts, bars and hitmarks are drawn from it.
	 */
	static final void drawLabel(int x, int z, byte guard, int halfWidth, int labelHeight, int viewportX, int halfHeight, int size, int viewportY, int lift) {
		ViewportState.offsets[0] = -1;
		ViewportState.offsets[1] = -1;
		if (x < 0 || z < 0 || x >= NativeResource.regionParamX << 9 || z >= CameraConstants.regionParamY << 9) {
			return;
		}
		int height = HeightCalculator.getHeight(ModelLoader3.terrainLevel, x, (byte) 0, z) - labelHeight - lift;
		if (SpriteContext.projectVertex(height, x, z, 0)) {
			ViewportState.offsets[0] = viewportX + ProjectileDefinition.projectedPoint[0];
			ViewportState.offsets[1] = viewportY + ProjectileDefinition.projectedPoint[1];
		}
	}
}
