/** A loaded font: its metrics (CameraReset2) and the renderer that draws with it. */
class ObjectDecorDrawer {
	// Metrics of the font the loading box text is measured with.
	static CameraReset2 textFont;
	CameraReset2 sprite;
	AnimationCache animationCache;

	ObjectDecorDrawer(CameraReset2 metrics, AnimationCache renderer) {
		sprite = metrics;
		animationCache = renderer;
	}

	/**
	 * Draws an object's map sprite (its mapIconId entry of CameraState.dualCache) on the minimap
	 * tile at (x, y), turned by orientation and mirrored as the object is, centred on the
	 * object's footprint of 4 pixels a tile (sizes 14 and 15 of its definition, swapped when
	 * turned a quarter; the footprint reaches up from the tile, screen y running down).
	 */
	static final void drawObjectDecor(int y, ObjectDefinition definition, int guard, int x, int orientation, GraphicsToolkit toolkit) {
		SpriteLoader entry = CameraState.dualCache.getEntry(definition.mapIconId, -107);
		// With no entry, or a spriteId of -1, the object has no map sprite and nothing is drawn.
		if (entry == null || entry.spriteId == -1)
			return;
		GLSprite sprite = entry.getSprite(3, toolkit, orientation, definition.mirrored);
		if (sprite == null)
			return;
		int sizeX = definition.modelSize;
		int sizeY = definition.modelDepth;
		// Odd orientations are quarter turns, so width and depth swap: a 1 x 3 object turned once
		// is laid out as 3 x 1.
		if ((orientation & 1) == 1) {
			int swap = sizeX;
			sizeX = sizeY;
			sizeY = swap;
		}
		// Centres the sprite across the footprint: size 2 (8 pixels) and a 6-pixel-wide sprite
		// give left = x + 1.
		int left = x + (sizeX * 4 - sprite.getWidth()) / 2;
		// With sizeY 2 and a 6-pixel-high sprite, top = y - 4 + 1, so the sprite spans both rows
		// and the second row sits above the tile.
		int top = y - (sizeY - 1) * 4 + (sizeY * 4 - sprite.getHeight()) / 2;
		sprite.draw(left, top);
	}
}
