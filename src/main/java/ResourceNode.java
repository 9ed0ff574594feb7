class ResourceNode {
	// One of the cache archives; dropped from memory with the others (GameStateManager.resetAllCaches).
	static ArchiveCache2 archive;
	// A definition loader whose cache resetAllCaches empties (DefinitionLoader.close, guard -29569).
	static DefinitionLoader loader;
}
