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
		// The object there before (an earlier packet's, else the scene's) leaves with its sound,
		// and the new one brings its own (VorbisStreamNode).
		int oldId = old != null ? ((IntNode) old).value >> 8 : sceneObjectId(plane, x, y, layer);
		if (oldId != -1)
			VorbisStreamNode.removeObjectNodes(PacketBuffer.objectDefinitionLoader.getObjectDefinition(oldId, -66), plane, x, y, (byte) -126);
		if (id != -1)
			VorbisStreamNode.addObjectNode(PacketBuffer.objectDefinitionLoader.getObjectDefinition(id, -66), plane, x, y, rotation);
		if (old != null)
			old.unlink(1976);
		objectChanges.put(0, new IntNode(id << 8 | (type & 0x3f) << 2 | rotation & 3), key);
	}

	/** The id of the scene's object on a tile's layer (SceneRenderer.drawTileLayer put it), or -1. */
	private static int sceneObjectId(int plane, int x, int y, int layer) {
		LocTile[][] tiles = SceneData.locTiles == null ? null : SceneData.locTiles[plane];
		if (tiles == null || x < 0 || y < 0 || x >= tiles.length || y >= tiles[x].length || tiles[x][y] == null)
			return -1;
		for (PooledMobileLink link = tiles[x][y].mobileLinks; link != null; link = link.next)
			if (link.mobile instanceof Mobile_Object
					&& Node_ClanUpdate_Mask.yearTable[((Mobile_Object) link.mobile).getType(28440)] == layer)
				return ((Mobile_Object) link.mobile).getDefinitionKey((byte) -11);
		return -1;
	}
}
