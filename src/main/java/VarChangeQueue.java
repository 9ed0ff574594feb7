/**
 * Queues the ids of changed player variables once each, for the tick to walk. mark appends an id
 * that is not yet queued. nextChanged hands the ids out in order and empties the queue when the
 * walk passes the end. Both lock the same object, so a mark never lands in the middle of a read
 * step.
 */
final class VarChangeQueue {

	/** The ids of the player variables changed since the tick last read them, in change order. */
	static final class Changes {
		/**
		 * Indexed by id, so an id must lie from 0 to 65535.
		 */
		private final boolean[] queued = new boolean[65536];
		private int[] ids = new int[32];
		private int count;
		private int read;

		/** Queues id once until it has been read. */
		final synchronized void mark(int id) {
			if (!queued[id]) {
				queued[id] = true;
				if (count == ids.length) {
					// The queue doubles when full, e.g. the 33rd distinct id grows it from 32 to
					// 64 slots.
					int[] grown = new int[count * 2];
					System.arraycopy(ids, 0, grown, 0, count);
					ids = grown;
				}
				ids[count++] = id;
			}
		}

		/** The next changed id, or -1 (which empties the queue); first restarts the walk. */
		final synchronized int nextChanged(int guard, boolean first) {
			if (first) {
				read = 0;
			}
			if (read >= count) {
				// The flags clear only here, so an id marked again before then is not queued
				// twice. For example, mark 5, 9, 5, then walk: the walk gives 5, 9, -1, and 5 can
				// be queued again after that.
				for (int i = 0; i < count; i++) {
					queued[ids[i]] = false;
				}
				count = 0;
				read = 0;
				return -1;
			}
			return ids[read++];
		}
	}

	static Changes changes = new Changes();
}
