/**
 * Turns a strong ResourceCache entry that has grown old into a soft one with the same value and
 * size (ResourceCache.ageEntries); ClassResolver.referenceFactory holds the one in use.
 */
class ReferenceFactory {
	/**
	 * Reads the value once through getValue(-1) and wraps it in a new soft entry of the same size;
	 * the entry passed in is not changed here.
	 */
	final CachedNode_Reference weaken(CachedNode_Reference entry, int guard) {
		return new CachedNode_Reference_Soft(entry.getValue(-1), entry.size);
	}
}
