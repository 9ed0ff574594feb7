/**
 * Holds one TextureSource, built with 1 when the class loads.
 */
class DepthFormats {
	// The depth texture format, one component (see ObjectDefinitionLoader.getGlFormat).
	static TextureSource depth = new TextureSource(1);
}
