/**
 * Walks a HashTable bucket by bucket apart from the table's own cursor, so a walk can run while
 * the table is searched or walked elsewhere.
 */
class HashTableIterator {
	private HashTable table;
	private int bucket;
	private Node current;

	HashTableIterator(HashTable table) {
		this.table = table;
	}

	/**
	 * Resetting bucket is enough, since next ignores current while bucket is 0.
	 */
	final Node first(int guard) {
		this.bucket = 0;
		return this.next(-63);
	}

	final Node next(int guard) {
		// Reads the table's live bucket array on every call, so the walk sees the table as it is
		// now; unlinking the returned node is allowed because current already points past it.
		Node[] buckets = this.table.getBuckets();
		if (this.bucket > 0 && this.current != buckets[this.bucket - 1]) {
			Node node = this.current;
			this.current = node.next;
			return node;
		}
		while (this.bucket < buckets.length) {
			Node node = buckets[this.bucket++].next;
			if (node != buckets[this.bucket - 1]) {
				this.current = node.next;
				return node;
			}
		}
		return null;
	}
}
