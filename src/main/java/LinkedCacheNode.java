/**
 * Forwards to the clear of one table; the guard is ignored, and the table object is kept, only
 * emptied.
 */
class LinkedCacheNode {
	/**
	 * Empties the table of decoded resources (ResourceCacheNode.loadedResources, filled by
	 * CameraStateCache), which nothing else clears; their archive is dropped in the same reset.
	 */
	static final void clearCaches(int guard) {
		// Which table is the choice: the one linked-node cache of archive data no reset clears.
		ResourceCacheNode.loadedResources.clear(-119);
	}
}
