/**
 * Row by row from -radius to radius, the half-width is radius times sqrt(1 - dy² / radius²),
 * truncated, so radius 10 and dy 6 give 8. Rows outside the clip are skipped, and a span is filled
 * only when start < end, so radius 0 fills nothing.
 */
class ShapeDrawer {
	/**
	 * Fills a circle of the given radius centred on (centreX, centreY) in colour, clipped to the
	 * raster clip (Redwood): the equal-radii case of IgnoredStreamNode.markRegion.
	 */
	static final void drawUniform(byte guard, int colour, int radius, int centreX, int centreY) {
		for (int dy = -radius; dy <= radius; dy++) {
			int y = centreY + dy;
			if (y < Redwood.clipTop || y >= Redwood.clipBottom)
				continue;
			int half = radius == 0 ? 0 : (int) (radius * Math.sqrt(1.0 - (double) (dy * dy) / (double) (radius * radius)));
			int start = Math.max(centreX - half, Redwood.clipLeft);
			int end = Math.min(centreX + half, Redwood.clipRight);
			if (start < end)
				RowFiller.fillRow(end, start, (byte) 57, PixelRows.rows[y], colour);
		}
	}
}
