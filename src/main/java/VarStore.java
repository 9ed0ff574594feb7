/**
 * Holds the shared var bit definition loader, null until set.
 */
class VarStore {
	// Loader of the var bit definitions (DefinitionCache): aged by TileAnimables.clearAllCaches,
	// emptied by GameStateManager.resetAllCaches and shrunk by ClientState.
	static DefinitionCache varLoader;
}
