import java.awt.Rectangle;

/**
 * Tracks static sprite and clip state: marks stored clip rectangles that overlap an area for
 * redraw, and reads rotation tables by quarter-turn index.
 */
public class SpriteClipper {
	static int[] tileYs;
	static int[] minX = new int[2];
	static int[] lowerBounds = new int[2];
	static int[] clipValues;
	public static void clearSpriteCache(int code) {
		spriteArray = null;
		if (code == -4) {
			tempValues = null;
			cachedSprite = null;
		}
	}

	/**
	 * angle & 0x3 keeps the index in 0..3; modes 1 and 3 read the rotated table, and other modes
	 * clear the cached sprite when clearCache is false.
	 */
	static final int getRotatedValue(int mode, boolean clearCache, int angle) {
		lookupCount++;
		if ((mode == 1) || mode == 3)
			return RotationTables.rotatedValues[angle & 0x3];
		if (!clearCache)
			cachedSprite = null;
		return RotationTables.baseValues[angle & 0x3];
	}

	static final void markOverlappingClips(int y, int x, int startIndex, int width, int height) {
		for (int clipIndex = startIndex; clipIndex < ClipRegions.unusedCounter; clipIndex++) {
			Rectangle clip = ClipAnimable.rectangles[clipIndex];
			// ~a < ~b means a > b; the tests are strict, so rectangles that only touch edges are
			// not marked.
			if ((clip.width + clip.x > x) && ((~(x - (-width))) < (~clip.x)) && (y < clip.y - (-clip.height)) && (~clip.y) > (~(height + y)))
				PendingRedraw.flags[clipIndex] = true;
		}
		clipCount++;
		// The right and bottom edges are passed as x + width and y + height.
		RegionRedraw.markRegion(x - (-width), y - (-height), -81 ^ startIndex, y, x);
	}

	static GLSprite[] spriteArray;

	static GLSprite cachedSprite;
	static int[] tempValues = new int[2];
	static int spriteCount;
	static int lookupCount;
	static int clipCount;
}
