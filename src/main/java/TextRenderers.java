/**
 * Shared holder of the overhead chat font renderer.
 */
class TextRenderers {
	// Font renderer of overhead chat text and its effects (TextureOpGrayscale), measured with FontMetricsHolder.defaultFont.
	static AnimationCache animationCache;
}
