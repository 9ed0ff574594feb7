/**
 * The vertex-group nodes of mode 1 shared by every entity system (at most 32, counted in
 * client.vertexGroupNodeCount), linked by their second links so that EntityNodeSystem takes them
 * out again with unlink2.
 */
final class AnimableRegistry {
	/**
	 * A single shared registry that wraps one node list. put appends a node, and only the entity
	 * systems unlink it again.
	 */
	static AnimableRegistry groupNodes = new AnimableRegistry();
	private final CameraConstants nodes = new CameraConstants();

	// The key is the group id; nothing in these files looks a node up by it.
	final void put(int guard, long key, CachedNode node) {
		nodes.add(node, true);
	}
}
