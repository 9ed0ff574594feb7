final class PoolSizeCachedNode {
	/**
	 * Starts at 4; PoolCachedNode reads it to size its pool.
	 */
	static int sizeIndex = 4;
}
