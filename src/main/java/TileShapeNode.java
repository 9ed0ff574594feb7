/**
 * Holds per-instance tile shape data and, statically, a shared model pool and region state, plus a
 * helper that maps rotated shape types onto base shapes and forwards them with their
 * per-orientation flag data to a graphics toolkit.
 */
public class TileShapeNode extends Node {

	protected int originX;
	protected int originY;
	protected int[] modelIds;
	protected int[] spriteIds;
	protected byte[][][] tileFlags;
	protected int[] colors;
	protected CacheTable[] cacheTables;
	protected CacheTable[] secondaryCacheTables;
	static ModelPool modelPool = new ModelPool();
	static RegionState regionState;
	static int renderCount;
	static int unusedRenderCount;

	public static void releaseStatics(int mode) {
		regionState = null;
		// The mode must keep (mode - 80) / 44 nonzero, i.e. at most 36 or at least 124; otherwise
		// ArithmeticException is thrown after regionState is cleared but before modelPool is.
		int unused = 8 / ((mode - 80) / 44);
		modelPool = null;
	}

	static final void renderModel(int x, int z, int y, boolean bool, int modelType, byte[][][] tileFlags, int plane, int offsetX, int offsetY, int orientation, int count, GraphicsToolkit graphicsToolkit, int height) {
		if (bool) {
			renderCount++;
			// Type 0 and a count of 0 draw nothing.
			if (~modelType != -1 && count != 0) {
				// Types 9 to 11 are rotated variants of other shapes
				if (modelType == 9) {
					modelType = 1;
					// Orientation wraps within 0 to 3, e.g. type 9 with orientation 3 becomes type
					// 1 with orientation 0; adding 3 turns the other way.
					orientation = 3 & orientation + 1;
				}
				if (modelType == 10) {
					modelType = 1;
					orientation = orientation - -3 & 3;
				}
				if (modelType == 11) {
					modelType = 8;
					orientation = orientation + 3 & 3;
				}
				// tileFlags is indexed from type 1, so the final type must be 1 or more, and the
				// orientation picks the row within that type.
				graphicsToolkit.Q(x, offsetY, height, plane, y, offsetX, tileFlags[-1 + modelType][orientation], count, z);
			}
		}
	}
}
