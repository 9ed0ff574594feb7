/**
 * Holds a ring of recently changed client string variable ids.
 */
class VarcStringLog {
	// The last 32 client string variables changed, by id.
	static int[] changed = new int[32];
}
