/**
 * Holds the game mode as a single static integer, zero until set.
 */
class GameModeNode {
	// Game mode; 3 and 4 show ground items outside the loaded region (ArchiveCache.isValidFormat).
	static int mode;
}
