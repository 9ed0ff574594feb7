class AnimationUtils {
	/**
	 * The wall decoration on a tile (layer 1; ProducingGraphicsBuffer.getAnimableAt gives the
	 * wall), or null for an empty tile. The indices are not range-checked.
	 */
	static final Object getAnimableAt(int plane, int x, int y) {
		LocTile locTile = SceneData.locTiles[plane][x][y];
		if (locTile == null)
			return null;
		return locTile.animableA;
	}
}
