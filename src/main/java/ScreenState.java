/**
 * Holds lastLoadedId, which starts at -1, and the primaryCache table made at class load.
 */
final class ScreenState {
	static int lastLoadedId = -1;
	// The first of the two node tables that TextureLoader2.clearCaches empties (type read from that
	// use; nothing in the tree fills it).
	static HashTable primaryCache = new HashTable(16);
}
