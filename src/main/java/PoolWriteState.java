final class PoolWriteState {
	/**
	 * A holder for one static int index, zero until set.
	 */
	static int writeIndex;
}
