final class PoolState {
	/**
	 * A holder for one static int, zero until set.
	 */
	static int defaultScale;
}
