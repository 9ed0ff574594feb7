/**
 * Puts the screen point lift + labelHeight above the ground under (x, z) on the given plane into
 * ProjectionResult.screenPosition, moved by the viewport origin; both are -1 when the point is
 * outside the scene or behind the camera (as Node_LabelRenderer.drawLabel does for labels).
 */
class ScreenProjection {
	static final void project(int x, int z, byte guard, int halfWidth, int labelHeight, int viewportX, int halfHeight, int plane,
			int viewportY, int lift) {
		int[] position = ProjectionResult.screenPosition;
		position[0] = -1;
		position[1] = -1;
		if (x < 0 || z < 0 || x >= NativeResource.regionParamX << 9 || z >= CameraConstants.regionParamY << 9) {
			return;
		}
		int height = HeightCalculator.getHeight(plane, x, (byte) 0, z) - labelHeight - lift;
		if (SpriteContext.projectVertex(height, x, z, 0)) {
			position[0] = viewportX + ProjectileDefinition.projectedPoint[0];
			position[1] = viewportY + ProjectileDefinition.projectedPoint[1];
		}
	}
}
