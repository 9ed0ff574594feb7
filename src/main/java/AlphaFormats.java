/**
 * Holds one shared static texture format descriptor for alpha.
 */
class AlphaFormats {
	// The ALPHA texture format, one component (see ObjectDefinitionLoader.getGlFormat).
	static TextureSource alpha = new TextureSource(1);
}
