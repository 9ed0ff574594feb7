/**
 * The landscape of the scene being built, together with the objects its map files place:
 * LandscapeBuilder decodes the terrain; decodeObjects reads the objects of one 8 x 8 chunk of a
 * region file and queues them, moved to their place in the scene, for the scene to add.
 */
class MapRegion extends LandscapeBuilder {
	// Objects read and waiting to be placed (LocationNode: plane, x, y, id, shape, rotation).
	static NodeList objects = new NodeList();
	// Only plane 0 of each chunk is used (the region was requested in its simple form).
	boolean baseLevelOnly;

	MapRegion(int planes, int sizeX, int sizeY, boolean lowDetail, TextureStore textures, UnderlayStore underlays) {
		super(planes, sizeX, sizeY, lowDetail, textures, underlays);
	}

	/**
	 * Reads a region's object list (id deltas, then per id position deltas and a shape/rotation
	 * byte) and queues the objects of source plane sourcePlane inside the chunk chunkX, chunkY
	 * (chunk coordinates; their low 3 bits pick the 8 x 8 chunk of the 64 x 64 region), turned by
	 * rotation quarter turns and moved to baseX, baseY on targetPlane.
	 */
	final void decodeObjects(int chunkX, byte check, int targetPlane, int sourcePlane, int chunkY, Buffer buffer, int baseY,
			GraphicsToolkit toolkit, int baseX, int rotation) {
		// Low 3 bits of the chunk coordinate times 8: chunk x 13 gives 13 & 7 = 5, so local x 40
		// to 47.
		int minX = (chunkX & 7) * 8;
		int minY = (chunkY & 7) * 8;
		int id = -1;
		for (;;) {
			int idDelta = buffer.readLargeSmart((byte) -74);
			// A zero id delta ends the whole list; a zero position delta ends only the current id.
			if (idDelta == 0)
				return;
			id += idDelta;
			int position = 0;
			for (;;) {
				int positionDelta = buffer.readUnsignedSmart();
				if (positionDelta == 0)
					break;
				// Deltas are stored one higher so 0 can end a list; position 4739 is plane 1, x
				// 10, y 3.
				position += positionDelta - 1;
				int localY = position & 0x3f;
				int localX = position >> 6 & 0x3f;
				int plane = position >> 12;
				// Read before the filter, since every object's byte must be consumed to keep the
				// buffer in step.
				int attributes = buffer.readUByte();
				if (plane != sourcePlane || localX < minX || localX >= minX + 8 || localY < minY || localY >= minY + 8)
					continue;
				int x = localX & 7;
				int y = localY & 7;
				// Each quarter turn maps (x, y) to (y, 7 - x) within the 8 x 8 chunk: (1, 2)
				// becomes (2, 6) after one turn.
				for (int turn = 0; turn < (rotation & 3); turn++) {
					int turned = y;
					y = 7 - x;
					x = turned;
				}
				LocationNode object = new LocationNode();
				object.plane = targetPlane;
				object.x = baseX + x;
				object.y = baseY + y;
				object.objectId = id;
				object.shape = attributes >> 2;
				// + binds before &, so this adds the chunk's turns to the object's own rotation
				// mod 4: 3 plus 2 gives 1.
				object.rotation = (attributes & 3) + rotation & 3;
				objects.pushTail(object, 0);
			}
		}
	}
}
