final class RandomSource {
	/**
	 * Gives 0 to bound - 1; a bound of zero or less throws.
	 */
	static final int nextBelow(byte guard, int bound, java.util.Random random) {
		return random.nextInt(bound);
	}
}
