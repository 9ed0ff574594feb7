/**
 * A texture of the GL toolkit stand-in: its target (3553 2-D, 34037 rectangle, 34067 cube map),
 * internal format, name and size, and the wrap and filter state last set. No device work is done.
 */
abstract class TextureBase {

	static int scaledHeight;
	static int[] sizeMasks = { 0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535 };

	GLToolkit toolkit;
	int target;
	int internalFormat;
	int textureId;
	int byteSize;
	boolean mipmap;
	boolean wrapped;
	boolean filtered = true;

	TextureBase(GLToolkit toolkit, int target, int internalFormat, int byteSize, boolean mipmap) {
		this.toolkit = toolkit;
		this.target = target;
		this.internalFormat = internalFormat;
		this.byteSize = byteSize;
		this.mipmap = mipmap;
		this.textureId = toolkit.allocateTexture(byteSize);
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
		toolkit.releaseTexture(textureId, byteSize);
	}
}
