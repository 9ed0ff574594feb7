/**
 * Holds one BufferPool, created once when the class loads.
 */
class CombineModes {
	// Texture environment mode COMBINE with INTERPOLATE (see SpriteLoader.toTextureEnvMode).
	static BufferPool combine = new BufferPool();
}
