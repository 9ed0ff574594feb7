/**
 * Holds one shared static buffer pool for a texture mode.
 */
class AddModes {
	// Texture environment mode ADD (see SpriteLoader.toTextureEnvMode).
	static BufferPool add = new BufferPool();
}
