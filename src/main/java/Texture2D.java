/*
 * Keeps a 2-D texture's texels in memory as an int array of ARGB values. The texels are filled
 * either from ARGB ints or from bytes of a texel layout, which are expanded to ARGB. Every write
 * is clipped to the texture's size and sets dirty. Layout bytes given at construction are also
 * uploaded to jaggl, with the texture bound first. The normalize methods turn pixel coordinates
 * into 0..1 texture coordinates by dividing by the width or height.
 */
import jaggl.OpenGL;

/**
 * A 2-D texture of the GLX toolkit stand-in, its texels kept in memory as ARGB (and in jaggl when
 * made from texels of a layout).
 */
class Texture2D extends Texture implements PlainTexture {

	// Key presses with their times: a byte length, then per press the key code and a short of the
	// time since the last one (Texture3D). No handler names the opcode: 165 is this project's own.
	static OutgoingPacket keyTimingOpcode = new OutgoingPacket(165, -1);

	int width;
	int height;
	/**
	 * Holds width * height ARGB values in row-major order: texel (x, y) is at x + y * width.
	 */
	int[] pixels;
	boolean filter;
	boolean wrap;
	/**
	 * Set by every write and by markDirty; nothing in this class clears it.
	 */
	boolean dirty;

	Texture2D(GLXToolkit toolkit, TextureSource source, int width, int height, boolean mipmap, int[] argb, byte[] bytes) {
		// 3553 is the 2-D target. The byte size counts at least one byte per texel, so a layout
		// with pixelSize 0 still gives width * height.
		super(toolkit, 3553, source, TextureFormat.unsignedByte, width * height * Math.max(1, source.pixelSize), mipmap);
		this.width = width;
		this.height = height;
		pixels = new int[width * height];
		if (argb != null) {
			// ARGB data wins: when both arrays are given, the bytes are not read.
			updateRect(0, -24773, 0, height, width, argb, width, 0);
		} else if (bytes != null) {
			updateRegion((byte) -12, width, height, 0, 0, source, width, 0, bytes);
			// Texels of a layout go to jaggl under the texture's name too, as Texture3D uploads its own.
			toolkit.setTexture(this, (byte) -19);
			// 3317 is GL_UNPACK_ALIGNMENT. Setting it to 1 lets rows of any byte width be read
			// tightly, and it is put back to the default of 4 right after the upload.
			OpenGL.glPixelStorei(3317, 1);
			// The internal format also serves as the pixel format, and 5121 is GL_UNSIGNED_BYTE.
			OpenGL.glTexImage2Dub(target, 0, getInternalFormat(0), width, height, 0, getInternalFormat(0), 5121, bytes, 0);
			OpenGL.glPixelStorei(3317, 4);
		}
	}

	public final boolean markDirty(byte marker) {
		dirty = true;
		return true;
	}

	public final float normalizeHeight(int marker, float value) {
		// For example, 32 on a 128-high texture gives 0.25.
		return value / height;
	}

	public final float normalizeWidth(float value, byte marker) {
		return value / width;
	}

	public final int getHeight(int marker) {
		return height;
	}

	public final int getWidth(int marker) {
		return width;
	}

	public final void uploadRegion(byte flag, int[] data, int top, int right, int offset, int left, int bottom) {
		// right is both the width of the block and the source stride, so data must hold packed
		// rows of right ints.
		updateRect(top, -24773, left, bottom, right, data, right, offset);
	}

	public final void updateRect(int top, int marker, int left, int bottom, int right, int[] data, int stride, int offset) {
		// bottom and right are counts, not edges: rows 0..bottom-1 and columns 0..right-1 of the
		// block are copied.
		for (int y = 0; y < bottom; y++) {
			for (int x = 0; x < right; x++) {
				// Texels past the right or bottom edge are dropped, not wrapped. For example, a
				// 4-wide block at left 126 of a 128-wide texture copies only columns 126 and 127.
				if (left + x < width && top + y < height) {
					pixels[left + x + (top + y) * width] = data[offset + x + y * stride];
				}
			}
		}
		// dirty is set even when every texel was clipped.
		dirty = true;
	}

	/** Texels of one byte are luminance (alpha for an alpha layout), of two luminance-alpha, of three RGB. */
	public final void updateRegion(byte flag, int right, int bottom, int offset, int left, TextureSource source, int srcPitch,
			int top, byte[] bytes) {
		// A layout with pixelSize 0 is read as one byte per texel.
		int n = Math.max(1, source.pixelSize);
		for (int y = 0; y < bottom; y++) {
			for (int x = 0; x < right; x++) {
				// Source rows are srcPitch texels apart and each texel is n bytes. For example,
				// texel (2, 1) with pitch 8 and n 3 starts at offset + (2 + 8) * 3 = offset + 30.
				int i = offset + (x + y * srcPitch) * n;
				// Texels outside the texture are skipped, and so are texels whose bytes would run
				// past the array. A short array therefore leaves the remaining pixels as they
				// were.
				if (left + x >= width || top + y >= height || i + n > bytes.length) {
					continue;
				}
				int v;
				if (n == 1) {
					// One byte is luminance copied into R, G and B with full alpha, so 0x80 gives
					// 0xff808080. For the alpha layout, the byte becomes alpha over white.
					v = source == AlphaFormats.alpha ? (bytes[i] & 0xff) << 24 | 0xffffff : 0xff000000 | (bytes[i] & 0xff) * 0x10101;
				} else if (n == 2) {
					// With two bytes, the first is luminance and the second is alpha.
					v = (bytes[i + 1] & 0xff) << 24 | (bytes[i] & 0xff) * 0x10101;
				} else {
					// With three or more bytes, they are R, G, B in order. A fourth byte is alpha
					// when present; otherwise the texel is opaque.
					v = (n > 3 ? (bytes[i + 3] & 0xff) << 24 : 0xff000000) | (bytes[i] & 0xff) << 16 | (bytes[i + 1] & 0xff) << 8
							| bytes[i + 2] & 0xff;
				}
				pixels[left + x + (top + y) * width] = v;
			}
		}
		dirty = true;
	}

	public final void setFlags(int marker, boolean filter, boolean wrap) {
		// These are only stored; nothing in this class passes them to jaggl.
		this.filter = filter;
		this.wrap = wrap;
	}
}
