/**
 * The plain copy of a CachedEntryNode that DefaultSpriteLoader2 makes: it holds its payload
 * directly.
 */
class CachedEntryNodeCopy extends CachedEntryNode {
	private Object payload;

	/**
	 * Stores the references as given; the payload object is not copied.
	 */
	CachedEntryNodeCopy(Object resource, Object payload, int id) {
		this.resource = resource;
		this.payload = payload;
		this.id = id;
	}

	/**
	 * Returns the stored reference itself, so changes made through it show in the entry.
	 */
	final Object getPayload(byte guard) {
		return this.payload;
	}
}
