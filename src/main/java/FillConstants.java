/**
 * A lens flare's settings as the flare definitions give them (LayoutState.getFillConstants), in
 * the order ModelLoader3.buildModel hands them to LensFlare: type, model or texture id, position,
 * brightness, colour, whether it is directional, and its three angles. Also holds the frame
 * counter, whose low byte marks the tiles a frame's flood fills reach, and the sprite cache of
 * PointLightMesh.
 */
class FillConstants {
	static int frameCounter;
	// Reset when an item search ends (ItemSearch).
	static int fillCount;
	static ResourceCache spriteCache = new ResourceCache(64);
	int colorR;
	int colorG;
	int colorB;
	int alpha;
	int sizeX;
	int sizeY;
	int posX;
	boolean visible;
	int offsetX;
	int offsetY;
	int intensity;

	/**
	 * After the items of a tile changed (CameraState's ground item packets): picks the items the
	 * tile shows from its pile, which PlayerSync keeps most valuable first: that one on top, then
	 * the next two of other ids.
	 */
	static final void refreshGroundItems(int guard, int localX, int localY, int plane) {
		// The key packs absolute x into bits 0-13, y into bits 14-27 and the plane from bit 28;
		// for example, x 3200, y 3200, plane 1 gives 3200 | 3200 << 14 | 1 << 28.
		ItemPile pile = (ItemPile) GroundItemStore.piles.get((localX + Actor.regionBaseX) | (localY + Actor.regionBaseY) << 14 | plane << 28, true);
		if (pile == null)
			return;
		GroundItemNode[] shown = pile.shownItems;
		// All three are cleared first, so a pile that shows fewer than three items leaves the rest
		// null.
		shown[0] = shown[1] = shown[2] = null;
		int count = 0;
		for (GroundItemNode item = (GroundItemNode) pile.items.getNextNode((byte) -84); item != null && count < 3;
				item = (GroundItemNode) pile.items.getPreviousCursor((byte) 103)) {
			// An item whose id is already shown is skipped; for example, ids 5, 5, 7, 9 show 5, 7
			// and 9.
			if (count > 0 && (item.itemId == shown[0].itemId || count > 1 && item.itemId == shown[1].itemId))
				continue;
			shown[count++] = item;
		}
	}
}
