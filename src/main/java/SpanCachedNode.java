/**
 * Holds the per-row occlusion span test. The same routine either writes triangle rows into a
 * shared depth buffer or tests them against it, depending on the pass.
 */
final class SpanCachedNode {

	/**
	 * One row of a triangle against the occlusion depth buffer: rowOffset is the index of the
	 * row's first column, start and end the first and last columns (inclusive, clipped to the
	 * row), depth the triangle's depth at column 0 with 8 fraction bits and dzdx its step per
	 * column; smaller depths are nearer. In the writing pass (ItemModelBuilder.getCalls 1) the
	 * row is drawn into the buffer, keeping the nearer depth, and passes. In the testing pass it
	 * passes only where every stored depth lies nearer than the triangle by the margin of the
	 * single-vertex test of CameraState.isTriangleOccluded, so a passing triangle is hidden.
	 */
	static final boolean isSpanClear(int unused, int rowOffset, int[] depths, int start, int guard, int depth, int end, int dzdx) {
		if (start < 0) {
			start = 0;
		}
		// The end is clipped to the row: with a stride of 640, an end of 700 becomes 639.
		if (end >= ClipStride.stride) {
			end = ClipStride.stride - 1;
		}
		boolean writing = ItemModelBuilder.getCalls == 1;
		for (int column = start; column <= end; column++) {
			int index = rowOffset + column;
			// Columns that fall outside the depth array are skipped rather than indexed, so no
			// exception is thrown.
			if (index < 0 || index >= depths.length) {
				continue;
			}
			int z = depth + column * dzdx;
			if (writing) {
				if (z < depths[index]) {
					depths[index] = z;
				}
			} else if (depths[index] > z - 38400) {
				return false;
			}
		}
		// An empty range, where start exceeds end after clipping, also returns true.
		return true;
	}
}
