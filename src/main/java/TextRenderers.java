class TextRenderers {
	// Font renderer of overhead chat text and its effects (TextureOpGrayscale), measured with GLSpriteImpl.font.
	static AnimationCache animationCache;
}
