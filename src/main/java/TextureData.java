/** The encoded data of a texture file as the archive gives it. */
class TextureData {

	/**
	 * The array is stored, not copied, so later changes by the caller show through.
	 */
	final byte[] data;

	TextureData(byte[] data) {
		this.data = data;
	}
}
