/**
 * A queue of entities (and plane updates) for one scene load thread: entities are added at the
 * tail and the thread takes them from the head, being woken when work arrives. label names the
 * queue in the debug overlay drawn by textRenderer.
 */
class EntityQueue {
	static AnimationCache textRenderer;
	String label = "";
	/**
	 * This is the sentinel of a circular doubly linked list. It points to itself when the queue is
	 * empty, so neither end ever needs a null check.
	 */
	private final EntityNode head = new EntityNode();
	private SceneLoadThread consumer;

	EntityQueue() {
		head.next = head;
		head.previous = head;
	}

	/** Attaches the thread that drains this queue (null detaches it). */
	final synchronized void setConsumer(byte check, SceneLoadThread thread) {
		consumer = thread;
	}

	/** Appends an entity and wakes the consumer. */
	final void enqueue(EntityNode entity, int check) {
		SceneLoadThread thread;
		synchronized (this) {
			// An entity still linked into some list is taken out first, so it never sits in two
			// lists at once.
			if (entity.previous != null)
				entity.unlink(true);
			entity.previous = head.previous;
			entity.next = head;
			entity.previous.next = entity;
			head.previous = entity;
			// The consumer is read under the queue's lock but notified outside it, so the two
			// locks are never held together.
			thread = consumer;
		}
		if (thread != null)
			synchronized (thread) {
				// notifyAll needs the thread object's monitor, so the consumer must wait on that
				// same object to be woken.
				thread.notifyAll();
			}
	}

	final synchronized boolean isEmpty(boolean check) {
		return head.next == head;
	}

	/** Takes the oldest entity, or null when the queue is empty. */
	final synchronized EntityNode poll(byte check) {
		EntityNode entity = head.next;
		if (entity == head)
			return null;
		entity.unlink(true);
		return entity;
	}
}
