/**
 * Holds the local player's index, -1 until something sets it.
 */
class CachedPlayerState {
	// Index of the local player in the players array.
	static int localPlayerIndex = -1;
}
