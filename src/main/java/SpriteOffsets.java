/**
 * One array reused by every call that fills it, so each result replaces the previous one.
 */
class SpriteOffsets {
	// Scratch for GLSprite.getOffsets: left, top, right and bottom of the last sprite asked.
	static int[] offsetBuffer = new int[4];
}
