/**
 * Ages the player model cache when that cache exists.
 */
class ModelNode {
	// Ages the cached player models (ModelCacheNode.cache) by age; entries left unused long are weakened.
	static final void flushModels(int age, byte guard) {
		if (ModelCacheNode.cache != null) {
			ModelCacheNode.cache.ageEntries(age, 21533);
		}
	}
}
