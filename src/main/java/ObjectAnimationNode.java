/**
 * The animation an object on a tile plays, as the zone packet sets it (CameraState): kept by
 * plane, tile and layer in ObjectAnimationNode.animations, with the object's shape type and
 * rotation and the tick it started. The scene objects of the tree take no animation themselves
 * (Mobile_Object, WallObject), so this record is what the client keeps of it; id -1 stops it.
 */
class ObjectAnimationNode extends Node {
	static HashTable animations = new HashTable(64);
	int animationId;
	int type;
	int rotation;
	int startTick;

	static final void animateObject(int guard, int x, int layer, int y, int rotation, int type, int plane, int id) {
		// Tiles outside the loaded region are ignored, so nothing is stored or removed for them.
		if (x < 0 || y < 0 || x >= NativeResource.regionParamX || y >= CameraConstants.regionParamY)
			return;
		// The key packs plane from bit 28, layer from bit 24, x from bit 12 and y in the low bits;
		// plane 1, layer 2, x 5, y 9 gives 0x12005009.
		long key = (long) plane << 28 | (long) layer << 24 | x << 12 | y;
		Node old = animations.get(key, true);
		// Any old entry under the key is unlinked first, so one key holds at most one animation.
		if (old != null)
			old.unlink(1976);
		if (id == -1)
			return;
		ObjectAnimationNode node = new ObjectAnimationNode();
		node.animationId = id;
		node.type = type;
		node.rotation = rotation;
		node.startTick = Texture3D.tickCounter;
		animations.put(0, node, key);
	}
}
