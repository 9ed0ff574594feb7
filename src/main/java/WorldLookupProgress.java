/**
 * The cursor of the host lookup pass over the world list.
 */
class WorldLookupProgress {
	// Next world in WorldList.worlds whose host address is to be looked up (PendingLoader).
	static int index;
}
