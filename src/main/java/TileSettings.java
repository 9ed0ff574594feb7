/**
 * Shared four-by-four table of tile settings, indexed by row and then by rotation.
 */
class TileSettings {
	// Tile settings by row and rotation (IgnoredStreamNode.setTile); a missing one gives way to
	// DefaultTileSetting.fallback. Four rows of four rotations is a choice: no code fills a row,
	// so every lookup takes the fallback.
	static TileSetting[][] settings = new TileSetting[4][4];
}
