/*
 * Draws 2-D work in software into one int pixel array and copies that array to an AWT canvas.
 * Every fill, line, sprite and glyph clips against a half-open rectangle (clipX1 <= x < clipX2,
 * and the same for y) and ends in plot, which replaces, alpha-blends or adds depending on the
 * mode. bindSprite points pixels, width and height at a sprite's own array so the same drawing
 * code renders into the sprite, and r switches back to the canvas buffer. present and
 * drawRectangles tick the frame clock and then copy the buffer to the canvas, doing nothing while
 * a sprite is bound. The 3-D methods only store values for their getters, and H projects a point
 * with the stored camera, centre and scales.
 */
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * STAND-IN for the pure Java renderer. It keeps an int pixel buffer of the canvas size, does the
 * 2-D work for real (clip, fills, lines, rectangles, sprite blits, text through the project's
 * fonts) and shows the buffer on the canvas. Its 3-D side keeps the state callers read back
 * (matrices, projection, near and far planes, lights, built models and planes) and draws nothing.
 */
class PureJavaToolkit extends GraphicsToolkit {

	/**
	 * The current drawing target, row-major with index x + y * width: either the canvas buffer's
	 * array or a bound sprite's argb.
	 */
	int[] pixels;
	int width;
	int height;
	// The canvas's buffer: the pixels as an image, drawn clipped on the canvas.
	private ImageGraphicsBuffer buffer;
	/**
	 * Half-open clip bounds, kept inside 0..width and 0..height by KA. When clipX1 >= clipX2 or
	 * clipY1 >= clipY2 the clip is empty and nothing is drawn.
	 */
	private int clipX1, clipY1, clipX2, clipY2;
	/**
	 * Hold the canvas target while a sprite is bound. Only the first bind saves them, so binding a
	 * second sprite still returns to the canvas at r.
	 */
	private int[] savedPixels;
	private int savedWidth, savedHeight;
	/**
	 * Null while drawing to the canvas buffer; drawRegion and resizeCanvas test it.
	 */
	private Sprite target;

	/**
	 * H uses only this matrix. x() and t() hand out their own scratch matrices, reset to identity
	 * on every call, so a second call resets the matrix the first caller holds.
	 */
	private final FloatAudioRotation camera = new FloatAudioRotation();
	private final FloatAudioRotation scratchT = new FloatAudioRotation();
	private final FloatAudioRotation scratchX = new FloatAudioRotation();
	/**
	 * The scales stay 512 until DA sets them; allocate sets the centre to half the size.
	 */
	private int centreX, centreY, scaleX = 512, scaleY = 512;
	private int near = 50, far = 3500;
	private int cameraX, cameraY, cameraZ;
	float ambient = 1.0F;
	int lightColour = 0xffffff;
	float lightIntensity = 1.0F, shadowIntensity = 1.0F;
	float lightX, lightY, lightZ;
	int threads = 1;
	/** Milliseconds and frames at the last frame shown. */
	int currentTime;
	/**
	 * One frame per present or drawRectangles call.
	 */
	int elapsedTicks;
	ModelData effects;

	PureJavaToolkit(Canvas canvas, NativeBufferSource source, int width, int height) {
		this(canvas, source, width, height, 0);
	}

	PureJavaToolkit(Canvas canvas, NativeBufferSource source, int width, int height, int type) {
		super(canvas, source, type);
		// The camera starts as identity, so H works before any camera is given.
		camera.setIdentity();
		allocate(canvas, width, height);
	}

	/**
	 * Builds a fresh buffer and drops the old pixels. Each size is clamped to at least 1, so 0 or
	 * a negative size gives a side of 1 pixel. The clip is reset to the whole buffer and the
	 * centre to the middle; the scales keep their values.
	 */
	private final void allocate(Canvas c, int w, int h) {
		width = Math.max(1, w);
		height = Math.max(1, h);
		buffer = new ImageGraphicsBuffer();
		buffer.initialise((byte) 33, width, height, c);
		// This is a field read, so pixels is the buffer's own array and drawing changes the
		// buffer's contents directly.
		pixels = buffer.pixels;
		KA(0, 0, width, height);
		// Integer division: 765 x 503 gives the centre (382, 251).
		centreX = width / 2;
		centreY = height / 2;
	}

	// clip

	final void a(int[] size) {
		size[0] = width;
		size[1] = height;
	}

	final void K(int[] clip) {
		clip[0] = clipX1;
		clip[1] = clipY1;
		clip[2] = clipX2;
		clip[3] = clipY2;
	}

	/**
	 * Sets the clip clamped to the buffer without intersecting it with the old clip; T is the form
	 * that only narrows.
	 */
	final void KA(int x1, int y1, int x2, int y2) {
		clipX1 = Math.max(0, x1);
		clipY1 = Math.max(0, y1);
		clipX2 = Math.min(width, x2);
		clipY2 = Math.min(height, y2);
	}

	final void T(int x1, int y1, int x2, int y2) {
		// Intersects with the current clip: a clip x range of 10..100 narrowed with 50..200
		// becomes 50..100. Disjoint ranges leave an empty clip.
		KA(Math.max(clipX1, x1), Math.max(clipY1, y1), Math.min(clipX2, x2), Math.min(clipY2, y2));
	}

	// pixels

	/** Writes argb at index i: mode 0 replaces, 1 blends by alpha, 2 adds by alpha, 3 copies. */
	private final void plot(int i, int argb, int mode) {
		// Alpha is the top byte read unsigned, 0..255. There is no bounds check here, so every
		// caller clips first.
		int a = argb >>> 24;
		// These paths store argb with its alpha byte; the add and blend paths below store alpha 0.
		// Mode 2 still adds even at alpha 255.
		if (mode == 0 || mode == 3 || a == 255 && mode == 1) {
			pixels[i] = argb;
			return;
		}
		// Any mode other than 0, 2 and 3 blends like mode 1.
		if (a == 0) {
			return;
		}
		int dst = pixels[i];
		if (mode == 2) {
			// Each source channel is scaled by alpha / 256, added and capped at 255. Destination
			// red 200 plus source red 200 at alpha 128 gives 200 + 100 = 300, stored as 255.
			int r = Math.min(255, (dst >> 16 & 0xff) + ((argb >> 16 & 0xff) * a >> 8));
			int g = Math.min(255, (dst >> 8 & 0xff) + ((argb >> 8 & 0xff) * a >> 8));
			int b = Math.min(255, (dst & 0xff) + ((argb & 0xff) * a >> 8));
			pixels[i] = r << 16 | g << 8 | b;
			return;
		}
		// Weights the source by a and the destination by 256 - a. Red and blue share one multiply
		// under the 0xff00ff mask and green uses another. Red 255 at alpha 128 over black gives
		// red 127.
		int na = 256 - a;
		pixels[i] = ((argb & 0xff00ff) * a + (dst & 0xff00ff) * na & 0xff00ff00
				| (argb & 0xff00) * a + (dst & 0xff00) * na & 0xff0000) >>> 8;
	}

	final void GA(int colour) {
		// Arrays.fill throws when the start passes the end, so an empty horizontal clip must
		// return first. The colour is written raw, with no blending.
		if (clipX1 >= clipX2) {
			return;
		}
		for (int y = clipY1; y < clipY2; y++) {
			java.util.Arrays.fill(pixels, y * width + clipX1, y * width + clipX2, colour);
		}
	}

	final void aa(int x, int y, int w, int h, int colour, int mode) {
		// The rectangle is cut to the current clip, so a zero or negative w or h leaves nothing to
		// draw.
		int x1 = Math.max(clipX1, x), y1 = Math.max(clipY1, y);
		int x2 = Math.min(clipX2, x + w), y2 = Math.min(clipY2, y + h);
		for (int py = y1; py < y2; py++) {
			for (int px = x1, i = px + py * width; px < x2; px++, i++) {
				plot(i, colour, mode == 0 ? 0 : mode);
			}
		}
	}

	final void fillRect(int x, int guard, int colour, int w, int y, int h) {
		// Always blends in mode 1. guard is unused and the arguments are reordered for aa.
		aa(x, y, w, h, colour, 1);
	}

	final void e(int x, int y, int w, int h, int colour, int mode) {
		// mode is ignored and every side blends. Corner pixels are plotted twice, and a height of
		// 1 blends the same row twice.
		drawHLine(y, x, colour, 0, w);
		drawHLine(y + h - 1, x, colour, 0, w);
		drawVLine(x, y, h, colour, (byte) 0);
		drawVLine(x + w - 1, y, h, colour, (byte) 0);
	}

	final void drawOutline(int w, int guard, int x, int y, int h, int colour) {
		e(x, y, w, h, colour, 1);
	}

	final void drawHLine(int y, int x, int colour, int guard, int length) {
		aa(x, y, length, 1, colour, 1);
	}

	final void drawVLine(int x, int y, int length, int colour, byte guard) {
		aa(x, y, 1, length, colour, 1);
	}

	/**
	 * Draws Bresenham's line from (x1, y1) to (x2, y2), both ends included, and plots only the
	 * points inside the clip. Points outside the clip are still walked. For example, (0, 0) to (3,
	 * 1) plots (0, 0), (1, 0), (2, 1) and (3, 1).
	 */
	final void drawRect(int colour, int x1, int guard, int y1, int y2, int x2) {
		int dx = Math.abs(x2 - x1), dy = -Math.abs(y2 - y1);
		int sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1, err = dx + dy;
		for (;;) {
			if (x1 >= clipX1 && x1 < clipX2 && y1 >= clipY1 && y1 < clipY2) {
				plot(x1 + y1 * width, colour, 1);
			}
			if (x1 == x2 && y1 == y2) {
				break;
			}
			int e2 = 2 * err;
			if (e2 >= dy) {
				err += dy;
				x1 += sx;
			}
			if (e2 <= dx) {
				err += dx;
				y1 += sy;
			}
		}
	}

	/**
	 * Reads a w x h block of the whole buffer into a new array, ignoring the clip. Pixels outside
	 * the buffer stay 0.
	 */
	final int[] na(int x, int y, int w, int h) {
		int[] out = new int[w * h];
		for (int py = 0; py < h; py++) {
			for (int px = 0; px < w; px++) {
				int sx = x + px, sy = y + py;
				if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
					out[px + py * w] = pixels[sx + sy * width];
				}
			}
		}
		return out;
	}

	// sprites and fonts

	GLSprite createSprite(byte guard, int h, int w, int stride, int offset, int[] data) {
		// Copies w pixels per row, with row y starting at offset + y * stride: offset 5 and stride
		// 10 read rows at 5, 15 and 25. The sprite keeps only the copy.
		int[] copy = new int[w * h];
		for (int y = 0; y < h; y++) {
			System.arraycopy(data, offset + y * stride, copy, y * w, w);
		}
		return new Sprite(copy, w, h);
	}

	/** A sprite of the frame trimmed of its padding, which becomes the sprite's offsets. */
	GLSprite a(DataStore data, boolean alpha) {
		int[] argb = data.getPixels(0, 0, data.width, data.height);
		// Without alpha, every non-zero pixel is forced to alpha 255 and a 0 pixel stays fully
		// transparent.
		if (!alpha) {
			for (int i = 0; i < argb.length; i++) {
				if (argb[i] != 0) {
					argb[i] |= 0xff000000;
				}
			}
		}
		Sprite sprite = new Sprite(argb, data.width, data.height);
		// The padding offsets make the drawn size larger than the pixel size; drawColoredSprite
		// shifts the pixels by left and top.
		sprite.setOffsets(data.offsetLeft, data.offsetTop, data.offsetRight, data.offsetBottom);
		return sprite;
	}

	GLSprite a(int x, int y, int w, int h, boolean alpha) {
		// The grabbed block is forced opaque, so parts outside the buffer become opaque black.
		// alpha is unused.
		int[] argb = na(x, y, w, h);
		for (int i = 0; i < argb.length; i++) {
			argb[i] |= 0xff000000;
		}
		return new Sprite(argb, w, h);
	}

	GLSprite a(int w, int h, boolean alpha) {
		// All pixels are zero, so the sprite is fully transparent until something is drawn into
		// it.
		return new Sprite(new int[w * h], w, h);
	}

	void bindSprite(GLSprite sprite, byte guard) {
		// Only the first bind saves the canvas; a nested bind just replaces target. The clip is
		// reset to the whole sprite and is not restored afterwards.
		if (target == null) {
			savedPixels = pixels;
			savedWidth = width;
			savedHeight = height;
		}
		target = (Sprite) sprite;
		pixels = target.argb;
		width = target.w;
		height = target.h;
		KA(0, 0, width, height);
	}

	void r() {
		if (target != null) {
			// Before switching back, every pixel of the sprite gets alpha 255, including untouched
			// zero pixels.
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] |= 0xff000000;
			}
			pixels = savedPixels;
			width = savedWidth;
			height = savedHeight;
			target = null;
			KA(0, 0, width, height);
		}
	}

	final AnimationCache a(CameraReset2 font, DataStore[] glyphs, boolean antialias) {
		// antialias is unused.
		return new Font(this, font, glyphs);
	}

	// canvas

	final void present(int guard) throws ToolkitException {
		// The clock ticks first, then the whole buffer is shown at the canvas origin.
		frameShown();
		drawRegion(0, 0, width, height, 0, 0);
	}

	/** Advances the frame clock the animated textures read. */
	void frameShown() {
		// Milliseconds from System.nanoTime; only differences between readings mean anything.
		currentTime = (int) (System.nanoTime() / 1000000L);
		elapsedTicks++;
	}

	final void drawRectangles(Rectangle[] rectangles, int count, int dx, int dy) throws ToolkitException {
		frameShown();
		// Only the first count rectangles are shown, each shifted on the canvas by dx, dy. The
		// clock ticks once for the whole call.
		for (int i = 0; i < count; i++) {
			Rectangle r = rectangles[i];
			drawRegion(r.x, r.y, r.width, r.height, dx, dy);
		}
	}

	private final void drawRegion(int x, int y, int w, int h, int dx, int dy) throws ToolkitException {
		Canvas c = canvas;
		// Nothing is shown while a sprite is the target or no canvas is bound.
		if (c == null || target != null) {
			return;
		}
		Graphics g = c.getGraphics();
		if (g == null) {
			throw new ToolkitException("no graphics");
		}
		try {
			buffer.drawClipped(w, y, x, x + dx, y + dy, g, (byte) 51, h);
		} finally {
			// Disposing in finally releases the Graphics even when drawClipped throws.
			g.dispose();
		}
	}

	final boolean isCanvasBound() {
		return canvas != null;
	}

	final void bindCanvas(Canvas c) {
		canvas = c;
	}

	final void releaseCanvas(Canvas c) {
		// A canvas other than the bound one is ignored.
		if (canvas == c) {
			canvas = null;
		}
	}

	final void resizeCanvas(Canvas c, int w, int h) {
		// While a sprite is bound the resize is dropped, not deferred. Otherwise the buffer is
		// rebuilt, losing its contents, and the canvas field is left unchanged.
		if (target == null) {
			allocate(c, w, h);
		}
	}

	final boolean c() {
		return canvas != null;
	}

	final boolean k() {
		return false;
	}

	final boolean y() {
		return true;
	}

	final void A() {
		effects = null;
	}

	final void B() {
		// r resets the clip only when a sprite was bound; the KA call covers the case where none
		// was.
		r();
		KA(0, 0, width, height);
	}

	// 3-D state

	final AudioRotation x() {
		// Returns the same object on every call, reset to identity.
		scratchX.setIdentity();
		return scratchX;
	}

	final AudioRotation t() {
		scratchT.setIdentity();
		return scratchT;
	}

	final AudioRotation v() {
		// Returns the live matrix, so changes made through it change H.
		return camera;
	}

	final void a(AudioRotation matrix) {
		// The argument is not kept; camera stays the same object.
		camera.copyFrom(matrix);
	}

	final void a(int x, int y, int z) {
		// Stored only; H does not subtract the camera position.
		cameraX = x;
		cameraY = y;
		cameraZ = z;
	}

	final void DA(int cx, int cy, int sx, int sy) {
		centreX = cx;
		centreY = cy;
		scaleX = sx;
		scaleY = sy;
	}

	final int[] Y() {
		// Returns a new array on every call, in DA's order.
		return new int[] { centreX, centreY, scaleX, scaleY };
	}

	final void H(int x, int y, int z, int[] out) {
		// Rotates into out, then divides by depth. Centre (256, 166), scales 512 and a rotated
		// point (100, 50, 1000) give (256 + 51, 166 + 25) = (307, 191). A depth of 0 or less puts
		// the point at the centre, and out[2] keeps the depth.
		camera.rotatePoint(x, y, z, out);
		int pz = out[2];
		if (pz > 0) {
			out[0] = centreX + out[0] * scaleX / pz;
			out[1] = centreY + out[1] * scaleY / pz;
		} else {
			out[0] = centreX;
			out[1] = centreY;
		}
	}

	final void f(int n, int fa) {
		// Stored and read back through i and XA only.
		near = n;
		far = fa;
	}

	final int i() {
		return near;
	}

	final int XA() {
		return far;
	}

	final void xa(float a) {
		ambient = a;
	}

	final void ZA(int colour, float intensity, float shadow, float x, float y, float z) {
		lightColour = colour;
		lightIntensity = intensity;
		shadowIntensity = shadow;
		lightX = x;
		lightY = y;
		lightZ = z;
	}

	/** No depth buffer is kept: models are not drawn. */
	final void ya() {
	}

	final void la() {
		KA(0, 0, width, height);
	}

	final int d(int built, int wanted) {
		// Returns the bits that are wanted but not built: wanted 0b1011 with built 0b0011 gives
		// 0b1000.
		return wanted & ~built;
	}

	final int e(int wanted, int built) {
		return wanted | built;
	}

	final void e(int n) {
		// At least 1.
		threads = Math.max(1, n);
	}

	final void g(int thread) {
	}

	final void f(int thread) {
	}

	final DrawableModel a(Model model, int flags, int level, int ambient, int contrast) {
		// level is unused, and a null model gives null.
		return model == null ? null : new DrawableModel(model, flags, ambient, contrast);
	}

	final void a(ModelData e) {
		effects = e;
	}

	final void a(ModelData e, int thread) {
		// thread is ignored, so every thread shares this one field.
		effects = e;
	}

	Plane buildPlane(int w, int l, int[][] heights, int[][] lightHeights, int tileSize, int flags, int bufferFlags) {
		// bufferFlags is unused.
		return new StandardPlane(w, l, heights, lightHeights, tileSize, flags);
	}

	/** A 3-D occlusion shape: the stand-in draws no 3-D. */
	final void Q(int x, int offsetY, int h, int plane, int y, int offsetX, byte[] flags, int count, int z) {
	}

	/** A sprite of ARGB pixels drawn into the toolkit's buffer. */
	final class Sprite extends GLSprite {
		/**
		 * Row-major, with index x + y * w and length w * h.
		 */
		int[] argb;
		int w, h;
		/**
		 * Transparent padding around the pixels; the drawn width is w + left + right.
		 */
		int left, top, right, bottom;

		Sprite(int[] argb, int w, int h) {
			this.argb = argb;
			this.w = w;
			this.h = h;
		}

		private final int tint(int p, int combine, int colour) {
			// combine 0 multiplies every channel, alpha included, by the colour's channel / 255:
			// pixel 0xff808080 with colour 0xff00ff00 gives 0xff008000. Any other combine value
			// keeps the pixel unchanged.
			if (combine != 0) {
				return p;
			}
			int a = (p >>> 24) * (colour >>> 24) / 255;
			int r = (p >> 16 & 0xff) * (colour >> 16 & 0xff) / 255;
			int g = (p >> 8 & 0xff) * (colour >> 8 & 0xff) / 255;
			int b = (p & 0xff) * (colour & 0xff) / 255;
			return a << 24 | r << 16 | g << 8 | b;
		}

		private final void put(int px, int py, int p, int combine, int colour, int alphaMode) {
			if (px < clipX1 || px >= clipX2 || py < clipY1 || py >= clipY2) {
				return;
			}
			// alphaMode 0 skips fully transparent pixels and then blends as mode 1.
			if (alphaMode == 0 && p >>> 24 == 0) {
				return;
			}
			// Scales the pixel's alpha by the colour's alpha when the colour's alpha is strictly
			// between 0 and 255: pixel alpha 255 with colour alpha 128 gives 128.
			if (alphaMode == 1 && combine == 1 && colour >>> 24 != 0 && colour >>> 24 != 255) {
				p = (p >>> 24) * (colour >>> 24) / 255 << 24 | p & 0xffffff;
			}
			plot(px + py * width, tint(p, combine, colour), alphaMode == 0 ? 1 : alphaMode);
		}

		final void drawColoredSprite(int x, int y, int combine, int colour, int alphaMode) {
			// The padding moves the pixels right and down from (x, y).
			x += left;
			y += top;
			for (int sy = 0; sy < h; sy++) {
				for (int sx = 0; sx < w; sx++) {
					put(x + sx, y + sy, argb[sx + sy * w], combine, colour, alphaMode);
				}
			}
		}

		final void drawSprite(int x, int y, AbstractCameraState state, int camOffX, int camOffY) {
			// A plain blend with no tint; the camera state and the offsets are unused.
			drawColoredSprite(x, y, 1, 0, 1);
		}

		final void drawTiledRegion(int x, int y, int rw, int rh, int combine, int colour, int alphaMode) {
			drawTiledSprite(x, y, rw, rh, combine, colour, alphaMode, 0);
		}

		final void drawTiledSprite(int x, int y, int rw, int rh, int combine, int colour, int alphaMode, int flags) {
			// Repeats the drawn size, padding included, across an rw x rh area starting at (x, y),
			// leaving the padding cells untouched. With w 8, left 2 and right 2, columns where px
			// % 12 is 2 to 9 draw source columns 0 to 7. flags is unused.
			int dw = getDrawnWidth(), dh = getDrawnHeight();
			if (dw <= 0 || dh <= 0) {
				return;
			}
			for (int py = 0; py < rh; py++) {
				int sy = py % dh - top;
				if (sy < 0 || sy >= h) {
					continue;
				}
				for (int px = 0; px < rw; px++) {
					int sx = px % dw - left;
					if (sx >= 0 && sx < w) {
						put(x + px, y + py, argb[sx + sy * w], combine, colour, alphaMode);
					}
				}
			}
		}

		final void drawTransformed(float x1, float y1, float x2, float y2, float x3, float y3, int flags,
				AbstractCameraState state, int offX, int offY) {
			drawQuad(x1, y1, x2, y2, x3, y3, 1, 0, 1, flags);
		}

		final void drawQuad(float x1, float y1, float x2, float y2, float x3, float y3, int combine, int colour,
				int alphaMode, int flags) {
			// Fills the parallelogram p1, p2, p3, whose fourth corner is p2 + p3 - p1. u runs from
			// p1 to p2 across the sprite's width and v runs from p1 to p3 down its height. A zero
			// determinant, meaning collinear corners, draws nothing.
			float ux = x2 - x1, uy = y2 - y1, vx = x3 - x1, vy = y3 - y1;
			float det = ux * vy - uy * vx;
			if (det == 0) {
				return;
			}
			int minX = (int) Math.floor(Math.min(Math.min(x1, x2), Math.min(x3, x2 + vx)));
			int maxX = (int) Math.ceil(Math.max(Math.max(x1, x2), Math.max(x3, x2 + vx)));
			int minY = (int) Math.floor(Math.min(Math.min(y1, y2), Math.min(y3, y2 + vy)));
			int maxY = (int) Math.ceil(Math.max(Math.max(y1, y2), Math.max(y3, y2 + vy)));
			for (int py = Math.max(minY, clipY1); py < Math.min(maxY, clipY2); py++) {
				for (int px = Math.max(minX, clipX1); px < Math.min(maxX, clipX2); px++) {
					float dx = px + 0.5F - x1, dy = py + 0.5F - y1;
					// Cramer's rule at the pixel centre. With p1 (0, 0), p2 (10, 0), p3 (0, 5) and
					// pixel (4, 2), det is 50, u = 22.5 / 50 = 0.45 and v = 25 / 50 = 0.5, which
					// for w 20 picks source column 9. Uses the nearest sample with no filtering.
					float u = (dx * vy - dy * vx) / det, v = (ux * dy - uy * dx) / det;
					if (u < 0 || u >= 1 || v < 0 || v >= 1) {
						continue;
					}
					int sx = (int) (u * w), sy = (int) (v * h);
					put(px, py, argb[sx + sy * w], combine, colour, alphaMode);
				}
			}
		}

		/** Copies a region of the frame into the sprite. */
		final void drawPixels(int destX, int destY, int rw, int rh, int srcX, int srcY) {
			// The frame block comes through na, so parts outside the buffer copy as opaque black.
			// Writes that fall outside the sprite are skipped, and every pixel written is opaque.
			int[] frame = na(srcX, srcY, rw, rh);
			for (int y = 0; y < rh; y++) {
				for (int x = 0; x < rw; x++) {
					int tx = destX + x, ty = destY + y;
					if (tx >= 0 && tx < w && ty >= 0 && ty < h) {
						argb[tx + ty * w] = frame[x + y * rw] | 0xff000000;
					}
				}
			}
		}

		final int getDrawnWidth() {
			return w + left + right;
		}

		final int getDrawnHeight() {
			return h + top + bottom;
		}

		final int getHeight() {
			return h;
		}

		final int getWidth() {
			return w;
		}

		final void getOffsets(int[] dst) {
			dst[0] = left;
			dst[1] = top;
			dst[2] = right;
			dst[3] = bottom;
		}

		final void setOffsets(int l, int t, int rr, int b) {
			left = l;
			top = t;
			right = rr;
			bottom = b;
		}

		/** The GL sprite's second texture, for its combiner: the pixels here have none to build. */
		final void buildTexture(int flag, int dummy, int mask) {
		}
	}

	/** A font whose glyphs are sprite data drawn by palette index. */
	static final class Font extends AnimationCache {
		/**
		 * Indexed by CameraReset2.charIndex; a null array, a short array or a null entry leaves
		 * the character undrawn.
		 */
		private final DataStore[] glyphs;

		Font(PureJavaToolkit toolkit, CameraReset2 font, DataStore[] glyphs) {
			super(toolkit, font);
			this.glyphs = glyphs;
		}

		final void fa(char chr, int x, int y, int colour, boolean shadow) {
			int index = CameraReset2.charIndex(chr);
			if (glyphs == null || index >= glyphs.length || glyphs[index] == null) {
				return;
			}
			DataStore g = glyphs[index];
			PureJavaToolkit t = (PureJavaToolkit) toolkit;
			x += g.offsetX;
			y += g.offsetY;
			for (int gy = 0; gy < g.height; gy++) {
				int py = y + gy;
				if (py < t.clipY1 || py >= t.clipY2) {
					continue;
				}
				for (int gx = 0; gx < g.width; gx++) {
					int px = x + gx;
					int i = gx + gy * g.width;
					// A data value of 0 marks an empty glyph pixel.
					if (px < t.clipX1 || px >= t.clipX2 || g.data[i] == 0) {
						continue;
					}
					// Coverage comes from the alpha array read unsigned, or 255 when there is
					// none, and a colour alpha of 0 counts as opaque. Coverage 128 with colour
					// alpha 0 gives alpha 128 * 255 / 255 = 128. The pixel always blends, and
					// shadow is unused.
					int a = g.alpha != null ? g.alpha[i] & 0xff : 255;
					int ca = colour >>> 24 == 0 ? 255 : colour >>> 24;
					t.plot(px + py * t.width, (a * ca / 255) << 24 | colour & 0xffffff, 1);
				}
			}
		}

		/**
		 * The camera state and the mask position are unused.
		 */
		final void renderCharacter(char chr, int x, int y, int colour, boolean shadow, AbstractCameraState state,
				int maskX, int maskY) {
			fa(chr, x, y, colour, shadow);
		}
	}
}
