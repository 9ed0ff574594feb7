/**
 * One kind of scene object data (HashedLookupTable.decodeSceneObject reads which one); also the
 * number of entity nodes waiting in each pool, by slot count (EntityPool, ObjectDefinition).
 */
class PoolCounts {
	// As long as RegionStateSub.scratchCaches, the pools it counts (NetworkedEntity).
	static int[] counts = new int[4];
}
