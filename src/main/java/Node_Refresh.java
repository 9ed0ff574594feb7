/**
 * Sets every entry of the shared redraw flag array to true; the byte argument is ignored.
 */
class Node_Refresh {
	// Marks every widget area for redraw (PendingRedraw), as when an interface has closed.
	static final void reset(byte unused) {
		for (int i = 0; i < PendingRedraw.flags.length; i++) {
			PendingRedraw.flags[i] = true;
		}
	}
}
