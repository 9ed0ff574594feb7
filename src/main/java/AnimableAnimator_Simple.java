/**
 * Holds one shared static texture format descriptor for luminance-alpha.
 */
class AnimableAnimator_Simple {
	// The LUMINANCE_ALPHA texture format, two components (see ObjectDefinitionLoader.getGlFormat).
	static TextureSource luminanceAlpha = new TextureSource(2);
}
