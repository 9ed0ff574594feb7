/**
 * A ResourceCache entry: linked in the cache's table (as a Node) and in its age list (as a
 * CachedNode). size is what the entry costs of the cache's capacity; age counts the ageing
 * passes since the entry was last used.
 */
abstract class CachedNode_Reference extends CachedNode {
	/**
	 * Cost against the cache's capacity, fixed when the entry is made.
	 */
	int size;
	long age;

	/**
	 * Subclasses choose strong or soft holding; size is set once here, and this class never
	 * changes it.
	 */
	CachedNode_Reference(int size) {
		this.size = size;
	}

	/** The value, or null once a soft entry's value was collected. */
	abstract Object getValue(int guard);

	/** True when the entry holds its value through a soft reference. */
	abstract boolean isSoft(int guard);
}
