/**
 * A holder class with one static int, tileX, zero at class load.
 */
final class PlayerTile {
	static int tileX;
}
