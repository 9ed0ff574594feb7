/**
 * Holds one plain Object, created once at class load.
 */
class Definitions {
	// The shared empty entry every cell of Texture.tileObjects is reset to (SpriteLoader).
	static Object emptyTileObject = new Object();
}
