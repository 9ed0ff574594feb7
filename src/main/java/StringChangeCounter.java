/**
 * Holds one static counter that the string variable change log shares.
 */
class StringChangeCounter {
	// Number of client string variable changes logged in VarcStringLog.changed (wraps at 32).
	static int count;
}
