final class PoolReadState {
	/**
	 * A holder for one static int count, zero at start.
	 */
	static int sharedCount;
}
