class AudioSettings {
	// Volume at setting 0; the top of the range is AudioSettingsMax.maxVolume.
	static int minVolume;
	// The texture source of the previous stage (TEXTURE, PREVIOUS, ...) used by the water renderers.
	static TextureSource primarySource = new TextureSource();
}
