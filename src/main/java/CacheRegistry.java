/**
 * Lists the five data kinds a FrameSequence table may hold; each call builds a new array over the
 * same shared BoundedCache objects, so a caller may reorder it without affecting others.
 */
final class CacheRegistry {
	/**
	 * Every kind of data a FrameSequence table may list (each a BoundedCache: the id the table
	 * names for it and its group), in the order the table must name them.
	 */
	static final BoundedCache[] getBoundedCaches(int guard) {
		// The order is a choice (by id): the code shows only the five kinds, not their order.
		return new BoundedCache[] {Archive.cache, FadeTransitionThread.boundedCache, AnimationDefinition.sharedCache, TextureMipmapper.cache, LoginPacketHelper.cache};
	}
}
