class NameTable {
	// Display names in the entry list, parallel to EntityNode_List.entryNames.
	static String[] entryDisplayNames = new String[200];
}
