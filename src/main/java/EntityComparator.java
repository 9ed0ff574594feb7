/**
 * Compares two world entries on a primary key and then an optional secondary key. Each key's
 * result has its sign flipped when that key is descending. Neither guard nor the 0 passed to
 * compareItems changes the order.
 */
final class EntityComparator {
	/**
	 * Orders two worlds of the world list by sortMode (descending when set), ties broken by
	 * sortKey (descending when secondDescending is set; -1 for none), each through
	 * CameraStateSorter.compareItems. Negative, zero or positive like a Comparator.
	 */
	static final int compare(WorldEntry a, boolean guard, WorldEntry b, int sortMode, boolean descending, boolean secondDescending, int sortKey) {
		// Which key is the first is read from the argument order: sortMode travels with descending.
		int result = CameraStateSorter.compareItems(sortMode, a, 0, b, descending);
		if (result != 0)
			return descending ? -result : result;
		// With no secondary key, entries equal on the first key compare as equal.
		if (sortKey == -1)
			return 0;
		// Example: with secondDescending set, a result of 3 from compareItems becomes -3, which
		// places a before b.
		result = CameraStateSorter.compareItems(sortKey, a, 0, b, secondDescending);
		return secondDescending ? -result : result;
	}
}
