/**
 * A 2-D (or rectangle) texture of the GL toolkit stand-in. width and height are the image's,
 * uMax and vMax the texture coordinates of its far corner (in texels for a rectangle texture,
 * else a fraction of the padded size); the pixels are kept for read-back and uploaded to jaggl
 * (as RGBA) whenever they change.
 */
class GLTexture extends TextureBase {

	int width;
	int height;
	/**
	 * Allocated size; larger than width and height only when the image was padded up to powers of
	 * two.
	 */
	int texWidth;
	int texHeight;
	float uMax;
	float vMax;
	/**
	 * Set once in the constructor and not recomputed afterwards.
	 */
	boolean tileable;
	/**
	 * texWidth * texHeight ARGB ints with row stride texWidth; every change rewrites this array
	 * and then re-uploads all of it.
	 */
	int[] pixels;

	private GLTexture(boolean mipmap, GLToolkit toolkit, int target, int internalFormat, int width, int height, int texWidth,
			int texHeight) {
		// The byte count handed to the base class assumes four bytes per texel of the padded size,
		// whatever internalFormat is; e.g. 64 by 32 gives 8192.
		super(toolkit, target, internalFormat, texWidth * texHeight * 4, mipmap);
		this.width = width;
		this.height = height;
		this.texWidth = texWidth;
		this.texHeight = texHeight;
		// 34037 is the rectangle target, whose coordinates are in texels, so uMax is the width
		// itself; otherwise coordinates are fractions, e.g. 100 wide in a 128 texture gives
		// 0.78125.
		if (target == 34037) {
			uMax = width;
			vMax = height;
		} else {
			uMax = (float) width / texWidth;
			vMax = (float) height / texHeight;
		}
		// Only a non-rectangle texture with no padding counts as tileable, since repeating a
		// padded one would also repeat its blank border.
		tileable = target != 34037 && width == texWidth && height == texHeight;
		// Starts all zero (transparent black) and is uploaded at once, so the texture has contents
		// even if no data follows.
		pixels = new int[texWidth * texHeight];
		upload(target, texWidth, texHeight, 6408, toRgba(pixels));
	}

	GLTexture(GLToolkit toolkit, int target, int internalFormat, int width, int height, boolean mipmap, int[] data,
			int offset, int stride, boolean flip) {
		this(mipmap, toolkit, target, internalFormat, width, height, width, height);
		if (data != null) {
			// A stride of 0 means rows sit width apart; topDown is !flip, so with flip the
			// source's first row ends up at the bottom.
			writeRegion(91, 0, width, stride == 0 ? width : stride, height, !flip, offset, 0, data);
		}
	}

	GLTexture(GLToolkit toolkit, int target, int internalFormat, int width, int height, boolean mipmap, float[] data,
			int format) {
		this(mipmap, toolkit, target, internalFormat, width, height, width, height);
		// Reads four floats per pixel in R, G, B, A order and packs them as ARGB, stopping when
		// either pixels or data runs out; null data leaves the texture blank.
		for (int i = 0; data != null && i < pixels.length && 4 * i + 3 < data.length; i++) {
			pixels[i] = channel(data[4 * i + 3]) << 24 | channel(data[4 * i]) << 16 | channel(data[4 * i + 1]) << 8
					| channel(data[4 * i + 2]);
		}
		upload(target, texWidth, texHeight, 6408, toRgba(pixels));
	}

	/**
	 * Scales 0 to 1 onto 0 to 255 by truncating, then clamps; e.g. 0.5 gives 127, 1.2 gives 255
	 * and -0.1 gives 0.
	 */
	private static int channel(float f) {
		return Math.max(0, Math.min(255, (int) (f * 255.0F)));
	}

	GLTexture(GLToolkit toolkit, int target, int internalFormat, int width, int height) {
		this(false, toolkit, target, internalFormat, width, height, width, height);
	}

	GLTexture(GLToolkit toolkit, int internalFormat, int width, int height, int texWidth, int texHeight) {
		this(false, toolkit, 3553, internalFormat, width, height, texWidth, texHeight);
	}

	GLTexture(GLToolkit toolkit, int target, int internalFormat, int format, int width, int height, boolean filter) {
		this(false, toolkit, target, internalFormat, width, height, width, height);
	}

	GLTexture(GLToolkit toolkit, int internalFormat, int format, int width, int height, int texWidth, int texHeight,
			boolean filter) {
		this(false, toolkit, 3553, internalFormat, width, height, texWidth, texHeight);
	}

	GLTexture(GLToolkit toolkit, int target, int internalFormat, int width, int height, boolean mipmap, byte[] data,
			int format) {
		this(mipmap, toolkit, target, internalFormat, width, height, width, height);
		store(data, format);
	}

	GLTexture(GLToolkit toolkit, int internalFormat, int width, int height, int texWidth, int texHeight, byte[] data,
			int format) {
		this(false, toolkit, 3553, internalFormat, width, height, texWidth, texHeight);
		store(data, format);
	}

	/** Bytes per texel follow the format: 6406 alpha, 6409 luminance, 6410 luminance-alpha, 6407 RGB. */
	private final void store(byte[] data, int format) {
		if (data == null) {
			return;
		}
		// Any format not listed here, alpha and luminance among them, takes one byte per texel.
		int n = format == 6407 ? 3 : format == 6410 ? 2 : format == 6408 ? 4 : 1;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Source rows are packed width * n bytes apart, while destination rows are
				// texWidth apart, so the padding of a padded texture stays untouched.
				int i = (x + y * width) * n;
				// A short array ends the copy early and returns before the upload at the end, so
				// the pixels already copied reach the texture only on a later upload.
				if (i + n > data.length) {
					return;
				}
				int v;
				if (n == 1) {
					// Alpha-only data becomes white at that alpha; luminance becomes opaque grey,
					// because multiplying by 0x10101 copies the byte into red, green and blue,
					// e.g. 0x80 gives 0xFF808080.
					v = format == 6406 ? (data[i] & 0xff) << 24 | 0xffffff : 0xff000000 | (data[i] & 0xff) * 0x10101;
				} else if (n == 2) {
					// Luminance-alpha: the second byte is the alpha, and the first is copied into
					// all three colour channels.
					v = (data[i + 1] & 0xff) << 24 | (data[i] & 0xff) * 0x10101;
				} else {
					// RGB or RGBA bytes in R, G, B, A order are packed as ARGB; without a fourth
					// byte the alpha is full.
					v = (n == 4 ? (data[i + 3] & 0xff) << 24 : 0xff000000) | (data[i] & 0xff) << 16 | (data[i + 1] & 0xff) << 8
							| data[i + 2] & 0xff;
				}
				pixels[x + y * texWidth] = v;
			}
		}
		upload(target, texWidth, texHeight, 6408, toRgba(pixels));
	}

	/**
	 * Sets repeat (true) or clamp (false) wrapping along s and t (TextureLoader, from the texture's
	 * metadata). The stand-in keeps one wrap flag: set when either axis repeats.
	 */
	final void configure(boolean repeatS, boolean guard, boolean repeatT) {
		setWrapped(repeatS || repeatT, (byte) 0);
	}

	/** Copies a region of the toolkit's frame into the texture at (destX, destY). */
	final void writePixels(int destX, int destY, int srcY, int width, byte guard, int srcX, int height) {
		// Reads the frame region through the toolkit, then writes it top-down with stride width;
		// the parameter order here differs from writeRegion's.
		int[] frame = toolkit.readPixels(srcX, srcY, width, height);
		writeRegion(91, destY, width, width, height, true, 0, destX, frame);
	}

	/** Writes width by height pixels (rows srcStride apart from offset) at (destX, destY). */
	final void writeRegion(int guard, int destY, int width, int srcStride, int height, boolean topDown, int offset,
			int destX, int[] data) {
		for (int y = 0; y < height; y++) {
			// Without topDown, source row y lands on row height - 1 - y, flipping the image
			// vertically; e.g. with height 4, row 0 goes to row 3.
			int row = topDown ? y : height - 1 - y;
			for (int x = 0; x < width; x++) {
				int tx = destX + x, ty = destY + row;
				// Pixels that fall outside the padded texture are dropped rather than wrapped, so
				// a region may hang over any edge.
				if (tx >= 0 && tx < texWidth && ty >= 0 && ty < texHeight) {
					// The source index uses y, not row: the flip moves only the destination.
					pixels[tx + ty * texWidth] = data[offset + x + y * srcStride];
				}
			}
		}
		// Re-uploads the whole padded array, not just the region written, after every call.
		upload(target, texWidth, texHeight, 6408, toRgba(pixels));
	}
}
