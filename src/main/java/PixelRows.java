// Rows of the raster the shape fills draw into. Nothing in the tree sets it (see Redwood).
final class PixelRows {
	/**
	 * Stays null until some code assigns a raster to it.
	 */
	static int[][] rows;
}
