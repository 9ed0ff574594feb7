/** Component type of texel or index data, with its size in bytes. */
class TextureFormat {

	static TextureFormat unsignedByte = new TextureFormat(1);
	/**
	 * byteFormat and defaultFormat are the same instance as unsignedByte, so identity comparisons
	 * treat all three as equal.
	 */
	static TextureFormat byteFormat = unsignedByte;
	static TextureFormat unsignedShort = new TextureFormat(2);
	static TextureFormat defaultFormat = unsignedByte;

	int bytesPerElement;

	TextureFormat(int bytesPerElement) {
		this.bytesPerElement = bytesPerElement;
	}
}
