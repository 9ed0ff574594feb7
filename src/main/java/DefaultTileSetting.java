/**
 * Holds one TileSetting, built once when the class loads.
 */
class DefaultTileSetting {
	// Setting used where TileSettings has none for a row and rotation (IgnoredStreamNode.setTile).
	static TileSetting fallback = new TileSetting();
}
