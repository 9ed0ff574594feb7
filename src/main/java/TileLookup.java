/**
 * Reads one scene tile, returning null while the scene's tile array is unset.
 */
class TileLookup {
	/**
	 * The scene tile at the position, or null where the scene has none.
	 */
	static final LocTile getTile(int plane, int x, int y) {
		if (SceneData.locTiles == null)
			return null;
		return SceneData.locTiles[plane][x][y];
	}
}
