final class SpanCachedNode {

	/**
	 * Tests one row of a triangle against the occlusion depth buffer: rowOffset is the index of the
	 * row's first column, start and end the first and last columns (inclusive, clipped to the
	 * row), depth the triangle's depth at column 0 with 8 fraction bits and dzdx its step per
	 * column. False as soon as a stored depth beats the triangle's by the same margin as the
	 * single-vertex test of CameraState.isTriangleVisible.
	 */
	static final boolean isSpanClear(int unused, int rowOffset, int[] depths, int start, int guard, int depth, int end, int dzdx) {
		if (start < 0) {
			start = 0;
		}
		if (end >= ClipStride.stride) {
			end = ClipStride.stride - 1;
		}
		for (int column = start; column <= end; column++) {
			int index = rowOffset + column;
			if (index >= 0 && index < depths.length && depths[index] > depth + column * dzdx - 38400) {
				return false;
			}
		}
		return true;
	}
}
