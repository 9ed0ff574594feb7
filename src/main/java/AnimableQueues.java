/**
 * The queues of animables waiting for the scene load threads (AnimableUtil.queueAnimable). With
 * n slots there are n queues of animables within one slot, n - 1 of animables crossing one slot
 * boundary (from QueueConstants.queueOffset on), and a last queue for the rest. GLResourceHandle
 * hands them to the threads; these are the eight of four slots, the layout LayoutSelector.layoutMode
 * selects by default.
 */
class AnimableQueues {
	/**
	 * Sets up the default set of eight scene load queues with their boundary offset when the class
	 * loads.
	 */
	static EntityQueue[] queues = new EntityQueue[8];

	static {
		// Each slot gets its own queue, so no queue is ever null when entities are handed out.
		for (int index = 0; index < queues.length; index++)
			queues[index] = new EntityQueue();
		QueueConstants.queueOffset = 4;
	}
}
