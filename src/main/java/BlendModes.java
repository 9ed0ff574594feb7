/**
 * Holds one shared BufferPool in a static field, created at class load.
 */
class BlendModes {
	// Texture environment mode MODULATE (see SpriteLoader.toTextureEnvMode).
	static BufferPool modulate = new BufferPool();
}
