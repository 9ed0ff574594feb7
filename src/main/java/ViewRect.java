/** World bounds of a placed model: x from startX to endX, z from minY to maxY, height minX to maxX. */
class ViewRect {

	/** The HotSpot diagnostic bean the heap dumpers use, looked up once. */
	static Object diagnosticBean;

	/**
	 * All six start at 0, and each placed model writes its own bounds.
	 */
	int startX;
	int endX;
	int minX;
	int maxX;
	int minY;
	int maxY;
}
