/**
 * Holds the active SceneSettings and a map mode, and counter, the number of QuadBuffer.quads slots
 * that clearCaches nulls before zeroing it.
 */
final class ServerConfig {
	static SceneSettings activeGame;
	static int counter;
	static int mapMode;

	// The quads recorded in QuadBuffer.quads (counter of them) are what this holder keeps; the full
	// cache reset drops them (a reading of GameStateManager.resetAllCaches, not proven).
	static final void clearCaches(int guard) {
		for (int index = 0; index < counter; index++)
			QuadBuffer.quads[index] = null;
		counter = 0;
	}
}
