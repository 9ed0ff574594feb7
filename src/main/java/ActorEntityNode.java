/**
 * Entity node that holds an actor reference and four index fields. Its static helper copies a
 * rectangular block between flat row-major buffers of ints, floats or both. The copy walks the
 * source and destination rows in step, moving copyWidth elements per row. copyCount counts calls,
 * and clearStatics releases the static pools.
 */
public class ActorEntityNode extends EntityNode {
	protected int sharedIndexA;
	protected Actor actor;
	static PoolCounts poolCounts = new PoolCounts();
	protected int sharedIndexB;
	static String[] stringPool = new String[200];
	protected int sharedIndexC;
	static int copyCount;
	protected int sharedIndexD;

	public static void clearStatics(boolean bool) {
		poolCounts = null;
		stringPool = null;
		if (bool) {
			clearStatics(false);
		}
	}

	static final void copyRegion(int dstStride, int srcOffset, int flag, int copyWidth, float[] srcFloats, int dstRow, int srcRow, int[] srcInts,
			float[] dstFloats, int srcStride, int dstCol, int[] dstInts, int copyHeight) {
		copyCount++;
		// The source block starts at srcOffset plus srcRow whole rows of srcStride elements, and
		// the destination block starts at dstRow rows plus dstCol.
		int srcIndex = srcOffset + srcRow * srcStride;
		int dstIndex = dstStride * dstRow + dstCol;
		// After copying copyWidth elements, adding stride minus width reaches the first column of
		// the next row; a stride of 10 and a width of 4 give a skip of 6.
		int srcSkip = srcStride + -copyWidth;
		int dstSkip = dstStride - copyWidth;
		if (flag > -108) {
			clearStatics(false);
		}
		if (srcInts != null) {
			if (srcFloats == null) {
				for (int row = 0; row < copyHeight; row++) {
					int rowEnd = copyWidth + srcIndex;
					// ~a > ~b is the same test as a < b, so each row copies exactly copyWidth
					// ints.
					for (; ~srcIndex > ~rowEnd; srcIndex++) {
						dstInts[dstIndex++] = srcInts[srcIndex];
					}
					dstIndex += dstSkip;
					srcIndex += srcSkip;
				}
				return;
			}
			// With both source arrays present, ints and floats are copied in lockstep at the same
			// indices, so both destination arrays must share one layout.
			for (int row = 0; copyHeight > row; row++) {
				int rowEnd = copyWidth + srcIndex;
				while (rowEnd > srcIndex) {
					dstInts[dstIndex] = srcInts[srcIndex];
					dstFloats[dstIndex++] = srcFloats[srcIndex++];
				}
				dstIndex += dstSkip;
				srcIndex += srcSkip;
			}
			return;
		}
		// This branch runs only when srcInts is null, and it copies floats alone.
		for (int row = 0; copyHeight > row; row++) {
			int rowEnd = copyWidth + srcIndex;
			while (srcIndex < rowEnd) {
				dstFloats[dstIndex++] = srcFloats[srcIndex++];
			}
			dstIndex += dstSkip;
			srcIndex += srcSkip;
		}
	}

	ActorEntityNode() {
	}
}
