/**
 * A sprite as a toolkit holds it (a texture for the GL toolkits, pixels for the pure Java one).
 * Drawing takes a combine mode (1 draws the sprite's own colours, 0 multiplies them by colour)
 * and an alpha mode (0 keys out transparent pixels, 1 blends by alpha, 2 adds, 3 copies).
 */
abstract class GLSprite {

	abstract void drawSprite(int x, int y, AbstractCameraState state, int camOffX, int camOffY);

	/**
	 * Every draw overload below routes here; combine 1 with colour 0 draws the sprite's own
	 * colours, so the colour does not matter then.
	 */
	abstract void drawColoredSprite(int x, int y, int combine, int colour, int alphaMode);

	/** Repeats the sprite over the region. */
	abstract void drawTiledRegion(int x, int y, int width, int height, int combine, int colour, int alphaMode);

	abstract void drawTransformed(float x1, float y1, float x2, float y2, float x3, float y3, int flags,
			AbstractCameraState state, int offsetX, int offsetY);

	abstract void drawTiledSprite(int x, int y, int width, int height, int combine, int colour, int alphaMode, int flags);

	abstract void drawPixels(int destX, int destY, int width, int height, int srcX, int srcY);

	/** Maps the sprite onto the parallelogram with corners (x1, y1), (x2, y2) and (x3, y3). */
	abstract void drawQuad(float x1, float y1, float x2, float y2, float x3, float y3, int combine, int colour,
			int alphaMode, int flags);

	abstract int getDrawnWidth();

	abstract int getDrawnHeight();

	abstract int getHeight();

	abstract int getWidth();

	abstract void getOffsets(int[] dst);

	abstract void setOffsets(int left, int top, int right, int bottom);

	abstract void buildTexture(int flag, int dummy, int mask);

	/** Lets go of what the sprite holds in its toolkit; a software sprite holds only Java memory. */
	void release() {
	}

	/**
	 * The default draw uses the sprite's own colours (combine 1) with alpha blending (mode 1).
	 */
	final void draw(int x, int y) {
		drawColoredSprite(x, y, 1, 0, 1);
	}

	/**
	 * Same as draw(x, y), but with the caller's alpha mode, e.g. 2 to add the sprite onto what is
	 * already drawn.
	 */
	final void draw(int x, int y, int alphaMode) {
		drawColoredSprite(x, y, 1, 0, alphaMode);
	}

	final void draw(int x, int y, int combine, int colour, int alphaMode) {
		drawColoredSprite(x, y, combine, colour, alphaMode);
	}

	/**
	 * Tiles the sprite over width by height in its own colours, with alpha blending.
	 */
	final void drawTiled(int x, int y, int width, int height) {
		drawTiledRegion(x, y, width, height, 1, 0, 1);
	}

	/** Stretches the sprite over width by height. */
	final void drawScaled(int x, int y, int width, int height, int combine, int colour, int alphaMode) {
		// The corners passed are top-left (x, y), top-right (x + width, y) and bottom-left (x, y +
		// height), so drawQuad completes the rectangle; e.g. (10, 20, 32, 16) spans x 10 to 42 and
		// y 20 to 36; flags is always 1 here.
		drawQuad(x, y, x + width, y, x, y + height, combine, colour, alphaMode, 1);
	}
}
