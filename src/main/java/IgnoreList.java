/**
 * Counts of the player's lists kept by the friends/ignore code.
 */
class IgnoreList {
	// Names on the ignore list (CacheLoader's arrays hold them).
	static int ignoreCount;
	// Names on the friends list.
	static int count;
}
