/**
 * Draws a filled ellipse one pixel row at a time, taking each row's half width from the ellipse
 * equation.
 */
class FastShapeDrawer {
	/**
	 * Fills an ellipse centred on (centreX, centreY) with radii radiusX and radiusY in colour,
	 * without clipping: the caller has checked that it lies inside the clip bounds.
	 */
	static final void draw(int unused, int centreX, int centreY, int colour, int radiusX, int radiusY) {
		for (int dy = -radiusY; dy <= radiusY; dy++) {
			// Example: radiusX 10, radiusY 5, dy 3 gives 10 * sqrt(1 - 9/25) = 8, so the row spans
			// centreX - 8 to centreX + 8; radiusY 0 draws a single full-width row.
			int half = radiusY == 0 ? radiusX
					: (int) (radiusX * Math.sqrt(1.0 - (double) (dy * dy) / (double) (radiusY * radiusY)));
			RowFiller.fillRow(centreX + half, centreX - half, (byte) 57, PixelRows.rows[centreY + dy], colour);
		}
	}
}
