/*
 * Abstract pixel buffer holding a width, a height and an int pixel array, which subclasses fill in
 * through initialise and copy onto an AWT Graphics through drawClipped. The static buildImageTags
 * turns definition ids into inline image tags: it fetches each sprite from a cache or loads it,
 * then stores it in GraphicsToolkit.imageTagSprites.
 */
import java.awt.Graphics;

abstract class GraphicsBuffer extends Node {
	protected int width;
	static long[] longCache = new long[32];
	static int[] intCache;

	// Registers a sprite for each id and returns the matching <img=n> tags.
	static final String buildImageTags(int[] imageIds, int limit) {
		callCount++;
		if (limit <= 24)
			intCache = null;
		StringBuffer imageTagsBuffer = new StringBuffer();
		// Slots start again at firstSpriteIndex on every call, so each call overwrites the same
		// slots from that index upward.
		int spriteIndex = ImageTagState.firstSpriteIndex;
		for (int index = 0; imageIds.length > index; index++) {
			PlaneHeights heights = LoaderRegistry.planeHeightsLoader.getDefinition(
					(byte) -40, imageIds[index]);
			// A definition whose spriteId is -1 yields no tag and uses no slot.
			if (heights.spriteId != -1) {
				GLSprite sprite = (GLSprite) CachedGLSprite.spriteCache
						.getCached(false, heights.spriteId);
				// On a cache miss the sprite is loaded from the archive, built by the toolkit and
				// cached; if no data store is found, the sprite stays null and the id is skipped.
				if (sprite == null) {
					DataStore dataStore = DataStore.load(
							SpriteCatalog.archive, heights.spriteId, 0);
					if (dataStore != null) {
						sprite = WorldUtils.graphicsToolkit.a(
								dataStore, true);
						CachedGLSprite.spriteCache.put(
								heights.spriteId, 111, sprite);
					}
				}
				if (sprite != null) {
					GraphicsToolkit.imageTagSprites[spriteIndex] = sprite;
					imageTagsBuffer.append(" <img=").append(spriteIndex)
							.append(">");
					// The index advances only on success, so tags stay contiguous; for example,
					// ids with sprites, none, sprite and a first index of 5 give " <img=5>
					// <img=6>".
					spriteIndex++;
				}
			}
		}
		return imageTagsBuffer.toString();
	}

	static int callCount;
	protected int[] pixels;
	static int lastIndex = 0;
	protected int height;

	abstract void initialise(byte b, int width, int height,
			java.awt.Canvas canvas);

	abstract void drawClipped(int clipWidth, int srcY, int srcX, int x, int y,
			Graphics graphics, byte b, int clipHeight);

	public GraphicsBuffer() {
	}

	public static void clearCaches(int limit) {
		intCache = null;
		if (limit >= -46)
			longCache = null;
		longCache = null;
	}
}
