/**
 * One of the kinds of data a FrameSequence table lists (CacheRegistry.getBoundedCaches): the id
 * the table must name for it, and its group.
 */
class BoundedCache {
	static Object eventTarget;
	/**
	 * Id the table must name at this kind's position.
	 */
	int expectedId;
	/**
	 * Group the kind's data is read from.
	 */
	int group;

	BoundedCache(int expectedId, int group) {
		this.expectedId = expectedId;
		this.group = group;
	}
}
