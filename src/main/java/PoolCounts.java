/**
 * One kind of scene object data (HashedLookupTable.decodeSceneObject reads which one); also the
 * number of entity nodes waiting in each pool, by slot count (EntityPool, ObjectDefinition).
 */
class PoolCounts {
	// As long as RegionStateSub.scratchCaches, the pools it counts (NetworkedEntity).
	static int[] counts = new int[4];

	// The objects the zone packets put in or took out, by plane, tile and layer: an IntNode of
	// id << 8 | type << 2 | rotation, id -1 for taken out (ObjectCache.clear drops them).
	static HashTable objectChanges = new HashTable(1024);

	/**
	 * Records the object now at a tile's layer (CameraState's zone packets: id -1 takes the
	 * object of that layer out), replacing what an earlier packet put there.
	 */
	static final void updateObject(int x, int y, int plane, int id, int type, boolean keep, int layer, int rotation) {
		long key = (long) (plane << 28 | x << 14 | y) << 2 | (layer & 3);
		Node old = objectChanges.get(key, true);
		if (old != null)
			old.unlink(1976);
		objectChanges.put(0, new IntNode(id << 8 | (type & 0x3f) << 2 | rotation & 3), key);
	}
}
