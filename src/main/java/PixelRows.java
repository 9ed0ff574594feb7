final class PixelRows {
	static int[][] rows;
}
