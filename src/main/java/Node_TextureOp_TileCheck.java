/**
 * Decides which tiles show on one plane's map from the shared tile flag table; the guard byte is
 * never used.
 */
class Node_TextureOp_TileCheck {
	/**
	 * Whether the tile (x, y) of the given plane shows on the map of viewPlane: tiles of that plane,
	 * tiles flagged 8 (shown from every plane above them), and over a bridge (flag 2 on plane 1)
	 * the tile one plane up, which stands for the one below.
	 */
	static final boolean isTileFlagged(int viewPlane, byte guard, int plane, int y, int x) {
		int flags = TileFlagStore.tileFlags[plane][x][y];
		if (plane == viewPlane || (flags & 8) != 0) {
			return true;
		}
		// Tiles on planes below viewPlane, or more than one plane above it, show only through flag
		// 8.
		return plane == viewPlane + 1 && (TileFlagStore.tileFlags[1][x][y] & 2) != 0;
	}
}
