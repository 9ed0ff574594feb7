/*
 * Keeps a texture's GL state and uploads its texels through jaggl. The constructor reserves a name
 * and a byte budget with the toolkit, and release hands back the same name and size. upload binds
 * the texture, then sends either one level or a full mipmap chain. The wrap and filter flags are
 * only recorded here. toRgba reorders ARGB ints into the byte order GL_RGBA takes.
 */
import jaggl.OpenGL;

/**
 * A texture of the GL toolkit stand-in: its target (3553 2-D, 34037 rectangle, 34067 cube map),
 * internal format, name and size, and the wrap and filter state last set; its texels are
 * uploaded to the jaggl stand-in under its name.
 */
abstract class TextureBase {

	static int scaledHeight;
	/**
	 * sizeMasks[n] is 2^n - 1 for n from 0 to 16; for example, sizeMasks[8] is 255.
	 */
	static int[] sizeMasks = { 0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535 };

	GLToolkit toolkit;
	int target;
	int internalFormat;
	int textureId;
	int byteSize;
	boolean mipmap;
	boolean wrapped;
	/**
	 * Filtering starts on and wrapping starts off.
	 */
	boolean filtered = true;

	TextureBase(GLToolkit toolkit, int target, int internalFormat, int byteSize, boolean mipmap) {
		this.toolkit = toolkit;
		this.target = target;
		this.internalFormat = internalFormat;
		this.byteSize = byteSize;
		this.mipmap = mipmap;
		// The size is reported with the allocation, and release passes byteSize back, so byteSize
		// must not change in between.
		this.textureId = toolkit.allocateTexture(byteSize);
	}

	/**
	 * Uploads width by height texels of the format (unsigned bytes) to target, the texture bound
	 * in jaggl; a mipmapped texture of power-of-two sides gets its smaller levels too.
	 */
	final void upload(int target, int width, int height, int format, byte[] texels) {
		// Binding comes first because glTexImage2D writes to whichever texture is bound on the
		// target.
		toolkit.bindTexture(-26367, this);
		// (w & w - 1) == 0 holds only for powers of two and for zero. For example, 64 & 63 = 0,
		// but 96 & 95 = 64.
		if (mipmap && (width & width - 1) == 0 && (height & height - 1) == 0)
			TextureMipmapper.uploadMipmaps(width, height, width, target, texels, format, internalFormat);
		else
			OpenGL.glTexImage2Dub(target, 0, internalFormat, width, height, 0, format, 5121, texels, 0);
	}

	/** ARGB pixels as the RGBA bytes GL_RGBA (6408) takes. */
	static final byte[] toRgba(int[] pixels) {
		byte[] rgba = new byte[pixels.length * 4];
		for (int i = 0; i < pixels.length; i++) {
			// Each pixel becomes R, G, B, A, so 0x80ff0000 becomes the bytes ff 00 00 80.
			rgba[4 * i] = (byte) (pixels[i] >> 16);
			rgba[4 * i + 1] = (byte) (pixels[i] >> 8);
			rgba[4 * i + 2] = (byte) pixels[i];
			rgba[4 * i + 3] = (byte) (pixels[i] >>> 24);
		}
		return rgba;
	}

	/** Sets repeat (true) or clamp (false) wrapping. */
	final void setWrapped(boolean wrap, byte guard) {
		wrapped = wrap;
	}

	/** Sets linear (true) or nearest (false) filtering. */
	final void configure(boolean linear, boolean wrap) {
		filtered = linear;
		wrapped = wrap;
	}

	final void release() {
		// Hands back the same name and byteSize that were taken at construction.
		toolkit.releaseTexture(textureId, byteSize);
	}
}
