/**
 * A cache entry a SpriteLoader2 can replace: the resource it belongs to, its id and its payload.
 */
abstract class CachedEntryNode extends CachedNode {
	Object resource;
	int id;

	/**
	 * Payload of the entry; the copy subclass returns the object it was given.
	 */
	abstract Object getPayload(byte guard);
}
