class SpotAnimEntityNode {
	// Loader of the spot effect definitions and their shared models, aged by TileAnimables.clearAllCaches.
	static ArchiveCache spotAnimLoader;
}
