/** Holds the second of the two node tables that TextureLoader2.clearCaches empties. */
class SecondaryCacheHolder {
	// Type read from its one use (clear with a guard); nothing in the tree fills it.
	static HashTable secondaryCache = new HashTable(16);
}
