/**
 * Holds a shared array of 200 name slots, all null until filled.
 */
class EntityNode_List {
	// Names on the friends list; SeekableFile.entryCount of them are set (CacheLoader.readLists).
	static String[] entryNames = new String[200];
}
