/**
 * A texel layout or combiner input as the toolkits take it (RGB, RGBA, alpha, luminance-alpha,
 * depth; texture, previous, constant): compared by identity. pixelSize is the byte count per texel.
 */
class TextureSource {

	static Animable[] animables;

	int pixelSize;

	TextureSource() {
		this(0);
	}

	TextureSource(int pixelSize) {
		this.pixelSize = pixelSize;
	}

	/**
	 * Minimap colour of a floor overlay: the texture's own colour where the overlay is textured
	 * and the toolkit knows the texture, else the overlay's colour.
	 */
	static final int getTextureColor(TextureDefinition overlay, GraphicsToolkit toolkit, int guard) {
		if (overlay.textureId >= 0 && toolkit.textureSource != null && toolkit.textureSource.isSupported(-111, overlay.textureId)) {
			return toolkit.textureSource.createBuffer(overlay.textureId, (byte) -54).shortValue & 0xffff;
		}
		return overlay.packedValue;
	}
}
