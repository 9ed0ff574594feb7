/** Per-level height extremes of the scene pass, the menu sort queue and shared row buffers. */
class MaxYTable {

	static int[] maxHeights = new int[2];
	static int[] maxY = new int[2];
	static int[] maxYValues;
	static NodeList primaryQueue = new NodeList();
}
