/**
 * Holds archive 25, which client.setArchiveHolders sets.
 */
class WorldMapLoader {
	// The world map archive.
	static ArchiveCache2 archive;
}
