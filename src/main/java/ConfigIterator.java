/**
 * Walks a CameraConstants queue from its oldest node with a cursor of its own, so the queue's
 * own walk is left alone.
 */
class ConfigIterator {
	/**
	 * The queue whose sentinel marks both the start and the end of the walk.
	 */
	private CameraConstants queue;
	/**
	 * Next node to hand out; null before first is called and after the walk ends.
	 */
	private CachedNode cursor;

	ConfigIterator(CameraConstants queue) {
		this.queue = queue;
	}

	final CachedNode first(int guard) {
		// The walk starts at the sentinel's next node. first must come before next, since a null
		// cursor makes next return null at once.
		this.cursor = this.queue.sentinel.next;
		return this.next(true);
	}

	final CachedNode next(boolean guard) {
		CachedNode node = this.cursor;
		// Reaching the sentinel again ends the walk, and clearing the cursor keeps later calls
		// returning null.
		if (node == null || node == this.queue.sentinel) {
			this.cursor = null;
			return null;
		}
		this.cursor = node.next;
		return node;
	}
}
