/**
 * Shared resource cache of toolkit textures, created with size 64.
 */
class TextureCache {
	// Textures built for the toolkit, aged with the other caches and emptied with them.
	static ResourceCache textureCache = new ResourceCache(64);
}
