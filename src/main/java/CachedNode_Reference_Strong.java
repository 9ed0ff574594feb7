/**
 * A ResourceCache entry that holds its value strongly.
 */
class CachedNode_Reference_Strong extends CachedNode_Reference {
	/**
	 * Held strongly, so the value lives as long as the entry does.
	 */
	private Object value;

	CachedNode_Reference_Strong(Object value, int size) {
		super(size);
		this.value = value;
	}

	/**
	 * Never null unless null was stored.
	 */
	final Object getValue(int guard) {
		return this.value;
	}

	final boolean isSoft(int guard) {
		return false;
	}
}
