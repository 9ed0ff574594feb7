/**
 * Holds the shared CharDefinitionLoader, null until set.
 */
class VerticalAlignment {
	// The config loader of CharDefinitionLoader (group 47): aged by TileAnimables.clearAllCaches
	// and emptied by GameStateManager.resetAllCaches.
	static CharDefinitionLoader loader;
}
