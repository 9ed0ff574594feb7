/**
 * Holds a second 200-slot name array, all null at class load.
 */
class EntityNode_Names {
	// Names on the friends list under another name: the code reads EntityNode_List.entryNames.
	static String[] names = new String[200];
}
