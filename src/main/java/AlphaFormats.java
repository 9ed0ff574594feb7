class AlphaFormats {
	// The ALPHA texture source (see ObjectDefinitionLoader.getGlFormat).
	static TextureSource alpha = new TextureSource();
}
