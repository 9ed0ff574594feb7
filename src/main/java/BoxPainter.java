/**
 * Paints menu boxes through a GraphicsToolkit and holds no state.
 */
class BoxPainter {
	/**
	 * Draws a menu box: the border colour fills the whole box, a strip under the 18-pixel title
	 * is outlined in the background colour and the entry area below it is filled with it.
	 */
	static final void drawBox(int width, int borderColour, int y, GraphicsToolkit toolkit, byte unused, int x, int height, int backgroundColour) {
		toolkit.aa(x, y, width, height, borderColour, 0);
		toolkit.e(x + 1, y + 1, width - 2, 16, backgroundColour, 0);
		// height - 19 covers the rows from y + 18 to one row above the bottom, e.g. 81 rows for
		// height 100.
		toolkit.aa(x + 1, y + 18, width - 2, height - 19, backgroundColour, 0);
	}
}
