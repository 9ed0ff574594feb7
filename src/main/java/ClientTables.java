/**
 * Holds a HashTable built with size 64 and a viewport margin shared across the client.
 */
class ClientTables {
	// Node records by id, the top bit marking the flagged ones (CacheEntry.getCachedNode).
	static HashTable nodeTable = new HashTable(64);
	// Vertical margin of the viewport in the canvas (ViewportLayout).
	static int spareCount;
}
