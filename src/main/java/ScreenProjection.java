/**
 * Puts the screen point lift + labelHeight above the ground under (x, z) on the given plane into
 * ProjectionResult.screenPosition, a point of the scene box; both are -1 when the point is
 * outside the scene or behind the camera (as Node_LabelRenderer.drawLabel does for labels).
 */
class ScreenProjection {
	static final void project(int x, int z, byte guard, int halfWidth, int labelHeight, int scaleX, int halfHeight, int plane,
			int scaleY, int lift) {
		int[] position = ProjectionResult.screenPosition;
		// Both are set first, so every early return leaves the off-scene marker.
		position[0] = -1;
		position[1] = -1;
		// The scene spans 512 units per region step on each axis: regionParamX 104 allows x up to
		// 53247.
		if (x < 0 || z < 0 || x >= NativeResource.regionParamX << 9 || z >= CameraConstants.regionParamY << 9) {
			return;
		}
		// Ground height less labelHeight and lift: ground 400, labelHeight 100 and lift 20 give
		// 280.
		int height = HeightCalculator.getHeight(plane, x, (byte) 0, z) - labelHeight - lift;
		Node_LabelRenderer.projectPoint(x, height, z, halfWidth, scaleX, halfHeight, scaleY, position);
	}
}
