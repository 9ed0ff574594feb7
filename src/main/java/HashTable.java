/**
 * Node hash table by long key: a power-of-two count of buckets, each a circular list around a
 * sentinel node. Nodes keep their key in Node.key and leave the table through Node.unlink.
 */
class HashTable {
	// First byte of a game login block (LoginSender.sendLogin).
	static OutgoingPacket loginType = new OutgoingPacket(2, -2);
	// First byte of the login block that carries a message (ThreadedStreamBuffer.sendMessagePacket).
	static OutgoingPacket messagePacket = new OutgoingPacket(3, -2);
	/**
	 * Each entry is a sentinel, and an empty bucket's sentinel points to itself in both
	 * directions.
	 */
	private Node[] buckets;
	/**
	 * Must be a power of two, because the bucket is key & (capacity - 1): with 64 buckets, key 130
	 * lands in bucket 2 (130 & 63).
	 */
	private int capacity;
	/**
	 * Cursor of the running key search: the node after the last match, or null once the search has
	 * ended.
	 */
	private Node searchNode;
	private long searchKey;
	private Node iterNode;
	/**
	 * One past the index of the bucket being walked; iterNode is the next node to return from that
	 * bucket.
	 */
	private int iterBucket;

	HashTable(int capacity) {
		this.capacity = capacity;
		this.buckets = new Node[capacity];
		for (int i = 0; i < capacity; i++) {
			Node sentinel = this.buckets[i] = new Node();
			sentinel.next = sentinel;
			sentinel.prev = sentinel;
		}
	}

	final int getCapacity(byte guard) {
		return this.capacity;
	}

	/**
	 * First node under key; nextSameKey then walks the other nodes with the same key.
	 */
	final Node get(long key, boolean guard) {
		// The key and the cursor are saved so nextSameKey can resume from here; another get or a
		// clear replaces them.
		this.searchKey = key;
		// Negative keys work too, since the mask keeps only the low bits: key -1 with 64 buckets
		// goes to bucket 63.
		Node sentinel = this.buckets[(int) (key & (long) (this.capacity - 1))];
		for (this.searchNode = sentinel.next; this.searchNode != sentinel; this.searchNode = this.searchNode.next) {
			if (this.searchNode.key == key) {
				Node found = this.searchNode;
				// The cursor moves past the match before returning, so unlinking the returned node
				// does not break the following nextSameKey.
				this.searchNode = this.searchNode.next;
				return found;
			}
		}
		// A miss clears the cursor, so nextSameKey then returns null at once.
		this.searchNode = null;
		return null;
	}

	final Node nextSameKey(int guard) {
		if (this.searchNode == null) {
			return null;
		}
		// The bucket is recomputed from the saved key, because only the cursor node is kept
		// between calls.
		Node sentinel = this.buckets[(int) (this.searchKey & (long) (this.capacity - 1))];
		for (; this.searchNode != sentinel; this.searchNode = this.searchNode.next) {
			if (this.searchNode.key == this.searchKey) {
				Node found = this.searchNode;
				this.searchNode = this.searchNode.next;
				return found;
			}
		}
		this.searchNode = null;
		return null;
	}

	/**
	 * Adds node under key at the tail of its bucket, first taking it out of any list it is in.
	 */
	final void put(int guard, Node node, long key) {
		// A non-null prev marks a linked node, so the node is unlinked first and sits in only one
		// list at a time; putting a node already in this table moves it to the tail.
		if (node.prev != null) {
			node.unlink(1976);
		}
		Node sentinel = this.buckets[(int) (key & (long) (this.capacity - 1))];
		// Linking between the old tail and the sentinel keeps duplicate keys rather than replacing
		// them, and get followed by nextSameKey returns them in insertion order.
		node.prev = sentinel.prev;
		node.next = sentinel;
		node.prev.next = node;
		node.next.prev = node;
		node.key = key;
	}

	/**
	 * Starts a walk over every node, bucket by bucket; next continues it.
	 */
	final Node first(int guard) {
		// Resetting the bucket index is enough, since next ignores iterNode while iterBucket is 0.
		this.iterBucket = 0;
		return this.next(-21068);
	}

	final Node next(int guard) {
		// Stays in the current bucket until the cursor comes back round to that bucket's sentinel.
		if (this.iterBucket > 0 && this.iterNode != this.buckets[this.iterBucket - 1]) {
			Node node = this.iterNode;
			this.iterNode = node.next;
			return node;
		}
		while (this.iterBucket < this.capacity) {
			// Otherwise skips empty buckets; iterBucket is incremented before the comparison,
			// hence the -1 when checking against the sentinel.
			Node node = this.buckets[this.iterBucket++].next;
			if (node != this.buckets[this.iterBucket - 1]) {
				// The cursor is saved as the following node before returning, so the caller may
				// unlink the returned node mid-walk.
				this.iterNode = node.next;
				return node;
			}
		}
		return null;
	}

	final void clear(int guard) {
		for (int i = 0; i < this.capacity; i++) {
			Node sentinel = this.buckets[i];
			for (;;) {
				// Always takes the first node: unlinking it makes the next one first, until only
				// the sentinel is left.
				Node node = sentinel.next;
				if (node == sentinel) {
					break;
				}
				node.unlink(1976);
			}
		}
		// Both cursors are dropped because they could point at nodes that are no longer in the
		// table.
		this.searchNode = null;
		this.iterNode = null;
	}

	/**
	 * Exposes the live bucket array, sentinels included, so HashTableIterator can walk it with a
	 * cursor of its own.
	 */
	final Node[] getBuckets() {
		return this.buckets;
	}

	// Ground planes are smooth-shaded (LandscapeBuilder adds the flat-shading flag 0x20 when
	// not); no code turns it off.
	static boolean smooth = true;
	// The pool kinds scene object data names by index (HashedLookupTable, FlagsNode): one per
	// pool of PoolCounts.counts.
	private static PoolCounts[] poolKinds;

	/**
	 * Creates one PoolCounts per entry of PoolCounts.counts on the first call, and later calls
	 * return that same array; a later change in the length of counts is therefore not followed.
	 * The guard is ignored.
	 */
	static final PoolCounts[] getPoolCounts(byte guard) {
		if (poolKinds == null) {
			poolKinds = new PoolCounts[PoolCounts.counts.length];
			for (int i = 0; i < poolKinds.length; i++)
				poolKinds[i] = new PoolCounts();
		}
		return poolKinds;
	}
}
