/**
 * A font as the overview map labels use it: the project's font renderer and its line height.
 * regionId is the map area currently shown (-1 for none).
 */
class RegionState {
	static int regionId = -1;
	/**
	 * Does both the drawing and the width measuring, through its font; assigned only by the
	 * constructor.
	 */
	private AnimationCache renderer;
	private int lineHeight;

	RegionState(AnimationCache renderer, int lineHeight) {
		this.renderer = renderer;
		this.lineHeight = lineHeight;
	}

	/** Draws one line centred on x with its baseline at y; shadow adds a black one under it. */
	final void drawText(GraphicsToolkit toolkit, String text, int x, int y, int colour, boolean shadow) {
		// The left edge is x less half the font's width of the text, truncated: text 41 wide at x
		// 100 starts at 80. A shadow passes 0 as the last argument, no shadow passes -1.
		renderer.drawString(y, x - renderer.font.stringWidth(true, text) / 2, text, true, colour, shadow ? 0 : -1);
	}

	final int getLineHeight() {
		return lineHeight;
	}
}
