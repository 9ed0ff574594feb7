class AnimableAnimator_Simple {
	// The LUMINANCE_ALPHA texture source (see ObjectDefinitionLoader.getGlFormat).
	static TextureSource luminanceAlpha = new TextureSource();
}
