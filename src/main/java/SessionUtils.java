/**
 * Spreads the top bit of value - 1 rightwards and adds one: 5 gives 4, then 7, then 8; sums of
 * zero or below give 1.
 */
final class SessionUtils {

	/**
	 * The smallest power of two that is at least value (1 for 0 or 1): the bucket count of a hash
	 * table sized for value entries.
	 */
	static final int nextPowerOfTwo(int value, byte guard) {
		int v = value - 1;
		v |= v >>> 1;
		v |= v >>> 2;
		v |= v >>> 4;
		v |= v >>> 8;
		v |= v >>> 16;
		return v + 1 <= 0 ? 1 : v + 1;
	}
}
