/**
 * Rounds a size up to a power of two by doubling from 1, so 100 gives 128.
 */
class TextureSizes {
	/**
	 * The smallest power of two that is at least size (1 for 0 and below).
	 */
	static final int roundUpToPowerOfTwo(int size, byte guard) {
		int power = 1;
		while (power < size)
			power <<= 1;
		return power;
	}
}
