/**
 * Holds the index of the currently viewed target.
 */
class ViewTarget {
	// Index of the viewed target; -1 is none.
	static int targetIndex = -1;
}
