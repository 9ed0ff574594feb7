/**
 * Abstract base for a toolkit-bound GL state object: subclasses supply drawing, surface
 * preparation, feature queries, state, blending and viewport, while the base keeps the toolkit
 * reference and an availability flag. The final helpers only increment shared static counters and
 * return fixed results.
 */
abstract class GLStateNode extends Node {

	protected boolean available;
	protected GLToolkit toolkit;
	static int enabledQueries;
	static int resetCount;
	static int checkCount;
	static int[] pendingIds = new int[50];
	static int statusCount;
	static int[][] bufferIds;

	public static void releaseBuffers(int guard) {
		bufferIds = null;
		if (guard != 28456) {
			releaseBuffers(-104);
		}
		pendingIds = null;
	}
	abstract void drawPrimitive(int mode, int count, int offset);
	abstract boolean prepareSurface(boolean flag);
	abstract boolean isSupported(int feature);
	abstract void applyState(byte state);
	abstract void setBlend(boolean enable, GLSurface src, int alphaMode, GLSurface dst);

	/**
	 * Only index 0 counts the query and reports the flag; any other index returns false.
	 */
	final boolean isAvailable(int index) {
		if (index != 0) {
			return false;
		}
		enabledQueries++;
		return available;
	}

	abstract void setViewport(int x, int y);

	int clearToolkit(int level) {
		if (level < 113) {
			toolkit = null;
		}
		resetCount++;
		return 0;
	}

	final boolean hasExtension(byte seed) {
		int remainder = 7 % ((-55 - seed) / 61);
		checkCount++;
		return false;
	}

	final int getStatus(int code) {
		statusCount++;
		if (code != 3077) {
			return -86;
		}
		return 1;
	}

	GLStateNode(GLToolkit gltoolkit) {
		toolkit = gltoolkit;
	}
}
