/**
 * One kind of scene object data (HashedLookupTable.decodeSceneObject reads which one); also the
 * number of entity nodes waiting in each pool, by slot count (EntityPool, ObjectDefinition).
 */
class PoolCounts {
	// As long as RegionStateSub.scratchCaches, the pools it counts (NetworkedEntity).
	static int[] counts = new int[4];

	// The places the zone packets changed, by plane, tile and layer: a LocationNode holding the
	// object there before the first change (ObjectCache.clear drops them).
	static HashTable objectChanges = new HashTable(1024);

	/**
	 * Puts object id (shape type, turned rotation quarters) on a tile's layer for CameraState's zone
	 * packets: the object there (the scene's or an earlier packet's) leaves the scene with its sound
	 * and its footprint, and the new one goes in as the scene load puts its objects; id -1 only
	 * takes the object out.
	 */
	static final void updateObject(int x, int y, int plane, int id, int type, boolean keep, int layer, int rotation) {
		// Packs the place so each place gets its own key while x and y stay within 0..16383. Plane
		// 1, x 3200, y 3200 and layer 2 give (320867456 << 2) | 2 = 1283469826.
		long key = (long) (plane << 28 | x << 14 | y) << 2 | (layer & 3);
		// Only the first change at a place stores a node, so the node keeps the object that was
		// there before any packet, not one that an earlier packet put there.
		if (objectChanges.get(key, true) == null) {
			LocationNode previous = new LocationNode();
			previous.plane = plane;
			previous.x = x;
			previous.y = y;
			previous.layer = layer;
			// Fills the node from the scene before the removal below runs, so it records the
			// object as it stood before this change.
			AnimationDefinition.updateNodeAnimation(previous, (byte) -82);
			objectChanges.put(0, previous, key);
		}
		// This may be the object an earlier packet placed, not the scene's original.
		Mobile_Object object = sceneObject(plane, x, y, layer);
		if (object != null) {
			CellOperation.removeMobile(object, false);
			object.submitPlane(WorldUtils.graphicsToolkit, 42);
			VorbisStreamNode.removeObjectNodes(PacketBuffer.objectDefinitionLoader.getObjectDefinition(object.getDefinitionKey((byte) -11), -66), plane, x, y, (byte) -126);
		}
		// With its sound (SceneRenderer.drawTileLayer).
		if (id != -1)
			DefinitionLoader.drawRegionTile((byte) 106, plane, y, 0, id, x, type, 0, rotation);
	}

	/**
	 * The scene's object on a tile's layer, or null. The scene keeps the objects of every layer in
	 * the tile's links (SceneRenderer.drawTileLayer), where updateNodeAnimation looks for layer 2
	 * only (its other layers read the tile's wall and decoration fields, which no object fills).
	 */
	private static Mobile_Object sceneObject(int plane, int x, int y, int layer) {
		// With no scene loaded there is nothing to find, so the lookup gives null instead of
		// throwing.
		LocTile[][] tiles = SceneData.locTiles == null ? null : SceneData.locTiles[plane];
		// A plane, x or y outside the arrays, or an empty tile, also gives null.
		if (tiles == null || x < 0 || y < 0 || x >= tiles.length || y >= tiles[x].length || tiles[x][y] == null)
			return null;
		// Walks the tile's links in order and returns only the first object whose type maps to the
		// requested layer through Node_ClanUpdate_Mask.yearTable.
		for (PooledMobileLink link = tiles[x][y].mobileLinks; link != null; link = link.next)
			if (link.mobile instanceof Mobile_Object
					&& Node_ClanUpdate_Mask.yearTable[((Mobile_Object) link.mobile).getType(28440)] == layer)
				return (Mobile_Object) link.mobile;
		return null;
	}
}
