/**
 * Keeps one static array of 2048 player slots, all null until filled.
 */
final class PlayerStore {
	static Player[] players = new Player[2048];
}
