/**
 * A list of nodes in the order they were added, walked with getFirst and getNext.
 */
class ScratchCache {
	// Archives handed over at start-up.
	static ArchiveCache2 archive;
	/**
	 * Assigned elsewhere at start-up like archive; null until then.
	 */
	static ArchiveCache2 surface;
	/**
	 * Sentinel node: head.next is the oldest node and head.prev the newest, and the list is empty
	 * when both point back to head.
	 */
	private Node head = new Node();
	private Node cursor;

	ScratchCache() {
		this.head.next = this.head;
		this.head.prev = this.head;
	}

	final void addLast(Node node, int guard) {
		if (node.prev != null) {
			// A node whose prev is set is unlinked first, so adding a linked node moves it to the
			// tail rather than linking it twice.
			node.unlink(1976);
		}
		node.prev = this.head.prev;
		node.next = this.head;
		node.prev.next = node;
		node.next.prev = node;
	}

	final Node getFirst(int guard) {
		this.cursor = this.head.next;
		return this.getNext(0);
	}

	final Node getNext(int guard) {
		Node node = this.cursor;
		// A null cursor, or reaching head again, ends the walk and clears the cursor.
		if (node == null || node == this.head) {
			this.cursor = null;
			return null;
		}
		this.cursor = node.next;
		return node;
	}

	final boolean isEmpty(byte guard) {
		return this.head.next == this.head;
	}

	/** Takes the oldest node out of the list; null when empty. */
	final Node take(byte guard) {
		Node node = this.head.next;
		if (node == this.head)
			return null;
		node.unlink(1976);
		return node;
	}
}
