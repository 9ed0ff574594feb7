/**
 * A texel layout or combiner input as the toolkits take it (RGB, RGBA, alpha, luminance-alpha,
 * depth; texture, previous, constant): compared by identity. pixelSize is the byte count per texel.
 */
class TextureSource {

	static Animable[] animables;

	/**
	 * Zero for inputs that are not texel layouts; Texture2D reads a zero as one byte.
	 */
	int pixelSize;

	TextureSource() {
		this(0);
	}

	TextureSource(int pixelSize) {
		this.pixelSize = pixelSize;
	}

	/**
	 * Colour of a floor overlay's vertices: the texture's own colour where the overlay is textured
	 * and the toolkit knows the texture, else the overlay's colour. Of the overlay, frameId is the
	 * texture (opcodes 2 and 3) and textureId the colour (opcode 1), as LandscapeBuilder hands
	 * them to the plane.
	 */
	static final int getTextureColor(TextureDefinition overlay, GraphicsToolkit toolkit, int guard) {
		// Three things must all hold: the overlay is textured, the toolkit has a texture source,
		// and that source supports the id. Otherwise the overlay's own colour is returned.
		if (overlay.frameId >= 0 && toolkit.textureSource != null && toolkit.textureSource.isSupported(-111, overlay.frameId)) {
			// Masking reads the short colour as unsigned, so -1 becomes 65535.
			return toolkit.textureSource.createBuffer(overlay.frameId, (byte) -54).shortValue & 0xffff;
		}
		return overlay.textureId;
	}
}
