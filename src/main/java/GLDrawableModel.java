class GLDrawableModel {
	// Tooltip boxes are drawn with the loaded box sprites instead of plain rectangles.
	static boolean styledBoxes;
	// Every keyed node made by getCachedNode, by its full key (type in the top 8 bits).
	static HashTable nodes = new HashTable(4096);

	/**
	 * The node of the given type for id, made and stored on first use, so later calls with the
	 * same type and id see the same node.
	 */
	static final CachedNodeKeyed getCachedNode(long id, int type, int unused) {
		long key = id | (long) type << 56;
		CachedNodeKeyed node = (CachedNodeKeyed) nodes.get(key, true);
		if (node == null) {
			node = new CachedNodeKeyed(type, id);
			nodes.put(91, node, key);
		}
		return node;
	}
}
