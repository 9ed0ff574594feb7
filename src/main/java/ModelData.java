/** The effect nodes of an entity to draw this frame, as the toolkits take them (a(ModelData)). */
class ModelData {

	/** A growing list of nodes; clear keeps the storage. */
	static final class RenderList {
		/**
		 * Starts with room for 16 nodes, and add doubles it when full; e.g. the 17th add grows it
		 * to 32.
		 */
		SpawnedEntityNode[] nodes = new SpawnedEntityNode[16];
		int size;

		final void clear(int guard) {
			// The used slots are nulled, so cleared nodes are no longer held by the list.
			java.util.Arrays.fill(nodes, 0, size, null);
			size = 0;
		}

		final void add(SpawnedEntityNode node, int guard) {
			if (size == nodes.length) {
				nodes = java.util.Arrays.copyOf(nodes, size * 2);
			}
			nodes[size++] = node;
		}
	}

	final RenderList renderList = new RenderList();
}
