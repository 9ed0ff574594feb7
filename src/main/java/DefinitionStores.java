/*
 * Keeps one CachedLayoutNode per id in a HashMap behind a synchronized get. A missing id gets a
 * fresh node that is stored before it is returned, so every call with the same id, from any
 * thread, gets the same object. This class never removes a node.
 */
import java.util.HashMap;

/**
 * The layout nodes by id (ResourceNodeBase.readPageHeader), each made on first use and kept, so
 * every page naming one id shares its node (as GLDrawableModel.getCachedNode keeps its nodes).
 */
final class DefinitionStores {
	static DefinitionStores layoutNodes = new DefinitionStores();
	private final HashMap<Integer, CachedLayoutNode> nodes = new HashMap<Integer, CachedLayoutNode>();

	final synchronized CachedLayoutNode get(int id, boolean guard) {
		CachedLayoutNode node = nodes.get(id);
		if (node == null) {
			node = new CachedLayoutNode();
			nodes.put(id, node);
		}
		return node;
	}
}
