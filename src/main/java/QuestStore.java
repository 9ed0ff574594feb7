class QuestStore {
	// A definition loader aged with the others by TileAnimables.clearAllCaches.
	static DefinitionLoader questLoader;
}
