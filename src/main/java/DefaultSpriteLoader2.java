/**
 * Loader variant whose replaceNode returns a fresh CachedEntryNodeCopy holding the given node's
 * resource, payload and id.
 */
public class DefaultSpriteLoader2 extends SpriteLoader2 {
	@Override
	final CachedEntryNode replaceNode(CachedEntryNode node, byte b) {
		if(b != -13) {
			this.replaceNode((CachedEntryNode)null, (byte)71);
		}

		return new CachedEntryNodeCopy(node.resource, node.getPayload((byte)86), node.id);
	}

	DefaultSpriteLoader2() {}
}
