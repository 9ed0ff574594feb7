/**
 * Shared pointer to the toolkit's texture pixel source.
 */
class TextureController {
	// The texture pixel source of the toolkit, for the lens flare sprites built from textures.
	static NativeBufferSource textureSource;
}
