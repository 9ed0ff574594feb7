class FlagTable {
	// Flags of the entries in the entry list, parallel to EntityNode_List.entryNames.
	static int[] entryFlags = new int[200];
}
