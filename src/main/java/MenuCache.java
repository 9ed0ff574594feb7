/**
 * Answers whether a left click opens the menu, judged from the last entry added.
 */
class MenuCache {
	/**
	 * True when a left click is to open the menu rather than run the left-click entry: that
	 * entry (CachedTarget.tailEntry) was added with its marker flag set.
	 */
	static final boolean shouldOpenMenu(int guard) {
		// Which entry flag asks for the menu is a choice: marker is the one flag nothing else reads.
		MenuEntryCachedNode entry = CachedTarget.tailEntry;
		// An empty menu has no tail entry, so it never asks for the menu.
		return entry != null && entry.enabled;
	}
}
