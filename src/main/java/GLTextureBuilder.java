/**
 * Builds the GL toolkit's textures from pixels, and (in its subclasses) the environment cube maps.
 */
abstract class GLTextureBuilder {

	/**
	 * Set to null by reset.
	 */
	static ArchiveCache2 archive;
	/** Primitive the point-light meshes draw: 4, GL_TRIANGLES. */
	static int primitiveType = 4;

	/**
	 * A texture of width by height pixels, padded to powers of two where the toolkit needs it.
	 */
	static final GLTexture build(int dummy, boolean flip, int[] data, int width, int guard, int flags, GLToolkit toolkit,
			int height) {
		// A plain 2-D texture is used when the toolkit takes any size or both sides are already
		// powers of two; only this path can mipmap, taken from bit 0 of flags.
		if (toolkit.supportsNonPowerOfTwo || isPowerOfTwo(width) && isPowerOfTwo(height)) {
			return new GLTexture(toolkit, 3553, 6408, width, height, (flags & 1) != 0, data, 0, width, flip);
		}
		if (toolkit.supportsRectangles) {
			// Next choice: a rectangle texture keeps the exact size, without mipmaps.
			return new GLTexture(toolkit, 34037, 6408, width, height, false, data, 0, width, flip);
		}
		// Last resort: each side is padded up to a power of two, e.g. 100 gives highestOneBit(99)
		// << 1 = 128, and the image is written into the top-left corner.
		GLTexture texture = new GLTexture(toolkit, 6408, width, height, Integer.highestOneBit(width - 1) << 1,
				Integer.highestOneBit(height - 1) << 1);
		texture.writeRegion(91, 0, width, width, height, !flip, 0, 0, data);
		return texture;
	}

	private static boolean isPowerOfTwo(int n) {
		// Also true for 0, since 0 & -1 is 0.
		return (n & n - 1) == 0;
	}

	static final void reset(int guard) {
		archive = null;
	}
}
