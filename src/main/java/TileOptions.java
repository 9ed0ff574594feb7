/**
 * Shared tile y of the local player.
 */
class TileOptions {
	// Tile y of the local player, with PlayerTile.tileX and PlanePosition.tileLevel.
	static int spareIndex;
}
