/**
 * One world of the world list: the host whose connection time is measured (lookupKey); the time
 * goes to score (PendingLoader).
 */
class WorldEntry extends SortableEntry {
	/**
	 * The host to look up, as given by the world list.
	 */
	String lookupKey;
}
