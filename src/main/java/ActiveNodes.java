/**
 * Holds one shared static reference to a region node.
 */
class ActiveNodes {
	// Region node being loaded; dropped whenever a new region state is set (MapRegionCache).
	static Node currentNode;
}
