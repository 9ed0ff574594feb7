class FontMetricsHolder {
	// Font used for overhead text until a font id is set (TextureOpGrayscale).
	static CameraReset2 defaultFont;
}
