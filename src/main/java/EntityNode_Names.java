class EntityNode_Names {
	// Names on the friends list; SeekableFile.listCount of them are set.
	static String[] names = new String[200];
}
