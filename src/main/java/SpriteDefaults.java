/**
 * Shared sprite array that SpriteLoaderNode.load fills from the hitbar group, or sets to null.
 */
final class SpriteDefaults {
	static GLSprite[] defaultSprites;
}
