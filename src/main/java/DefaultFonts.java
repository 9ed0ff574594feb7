/**
 * Holds one shared font renderer, null until assigned.
 */
class DefaultFonts {
	// Font renderer used for overhead text until a font id is set (TextureOpGrayscale).
	static AnimationCache defaultCache;
}
