/**
 * Holds one shared ResourceCache, built with 64, for map scene sprites.
 */
class CachedGLSprite {
	// Sprites of the map scenes, by sprite id (GraphicsBuffer); emptied with the other caches.
	static ResourceCache spriteCache = new ResourceCache(64);
}
