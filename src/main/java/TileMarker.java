/**
 * Asks the ground plane of one level to redraw a tile. Nothing happens when there are no planes or
 * when that level's plane is null.
 */
class TileMarker {
	/**
	 * Marks tile (x, y) of the ground plane of level plane (PlaneHeights.planes, the plane
	 * LandscapeBuilder builds into) to be drawn again, once its triangles are stored.
	 */
	static final void markDirty(int plane, int x, int y) {
		Plane ground = PlaneHeights.planes == null ? null : PlaneHeights.planes[plane];
		if (ground != null)
			ground.refreshTile(x, y);
	}
}
