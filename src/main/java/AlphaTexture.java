/** A one-dimensional alpha ramp texture of the GL toolkit stand-in. */
class AlphaTexture extends TextureBase {

	/**
	 * Keeps the byte values of a ramp texture next to the base texture state set up by the
	 * constructor.
	 */
	byte[] data;

	AlphaTexture(GLToolkit toolkit, int internalFormat, int length, byte[] data, int format) {
		super(toolkit, 3552, internalFormat, length, false);
		this.data = data;
	}
}
