class FontRenderer {
	// Id of the top-level interface drawn by RegionState2, -1 for none.
	static int rootInterfaceId = -1;
}
