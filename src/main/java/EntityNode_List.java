class EntityNode_List {
	// Names in the entry list; SeekableFile.entryCount of them are set.
	static String[] entryNames = new String[200];
}
