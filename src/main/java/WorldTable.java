/**
 * Finds a world by id in an array indexed from the list's first id.
 */
class WorldTable {
	// Worlds of the last world list by id, from AbstractRenderer_Toggle.closeCount up.
	static WorldEntry[] entries;

	/**
	 * The world with this id, or null when the list has none.
	 */
	static final WorldEntry getWorld(int id, boolean flag) {
		// Ids before the first or past the end give null; with first id 1, id 5 gives index 4.
		int index = id - AbstractRenderer_Toggle.closeCount;
		if (entries == null || index < 0 || index >= entries.length)
			return null;
		return entries[index];
	}
}
