/**
 * Loads map regions and expires cached nodes. drawRegionMap walks ChunkTable.chunks in 8x8-tile
 * chunks and decodes the terrain and objects of each chunk from the matching region's map file. A
 * second pass then fills heights for empty chunks. The invalidate methods fetch a node through
 * GLDrawableModel.getCachedNode and set its expiry to 4.
 */
public class MapLoader {
	static byte[] regionData = null;
	static IncomingPacket incomingPacketA = new IncomingPacket(89, -2);
	static IncomingPacket incomingPacketB = new IncomingPacket(107, 6);

	public static void releaseStatics(int i) {
		regionData = null;
		incomingPacketA = null;
		incomingPacketB = null;
		if (i != 107)
			releaseStatics(-9);
	}

	@Override
	public final String toString() {
		toStringCalls++;
		throw new IllegalStateException();
	}

	static final void invalidateCachedNode(int i, int id) {
		invalidateCalls++;
		CachedNodeKeyed cachedNode = GLDrawableModel.getCachedNode(id, 5, -1428737160);
		int unused = -25 % ((21 - i) / 50);
		cachedNode.setExpiry(4);
	}

	static final void invalidateCachedNodeAt(int id, int flag) {
		if (flag <= 24)
			invalidateCachedNode(-96, -4);
		invalidateAtCalls++;
		CachedNodeKeyed cachedNode = GLDrawableModel.getCachedNode(id, 9, -1428737160);
		cachedNode.setExpiry(4);
	}

	static final void drawRegionMap(byte b, byte[][] chunkData, MapRegion region) {
		loadRegionCalls++;
		// ~region.planeCount < ~plane is the same as plane < planeCount. regionParamX >> 3 is a
		// chunk count, so 104 gives 13.
		for (int plane = 0; ~region.planeCount < ~plane; plane++) {
			ViewportState.update(-62);
			for (int x = 0; x < NativeResource.regionParamX >> 3; x++) {
				for (int y = 0; CameraConstants.regionParamY >> 3 > y; y++) {
					int tile = ChunkTable.chunks[plane][x][y];
					if (tile != -1) {
						int overlay = (0x394e532 & tile) >> 24;
						if (!region.baseLevelOnly || overlay == 0) {
							// A chunk entry packs rotation in bits 1-2, source tileY in bits 3-13
							// and source tileX in bits 14-23. The region key puts tileX / 8 in the
							// high part, so tileX 800 and tileY 400 give (100 << 8) + 50 = 25650.
							int rotation = tile >> 1 & 3;
							int tileX = tile >> 14 & 0x3ff;
							int tileY = 0x7ff & tile >> 3;
							int key = tileY / 8 + (tileX / 8 << 8);
							// Only the first matching region id that also has data is decoded. One
							// Buffer is shared by both decode calls, in this order.
							for (int index = 0; RegionList.regionIds.length > index; index++) {
								if (key == RegionList.regionIds[index] && chunkData[index] != null) {
									Buffer buffer = new Buffer(chunkData[index]);
									region.decodeSector(tileX, buffer, tileY, 8 * x, overlay, rotation, y * 8,
											plane, true, WidgetUtils.wrappers);
									region.decodeObjects(tileX, (byte) 57, plane, overlay, tileY, buffer, 8 * y,
											WorldUtils.graphicsToolkit, 8 * x, rotation);
									break;
								}
							}
						}
					}
				}
			}
		}
		// Runs after every plane has been decoded; ~tile == 0 means tile == -1, an empty chunk.
		for (int plane = 0; plane < region.planeCount; plane++) {
			ViewportState.update(-103);
			for (int x = 0; NativeResource.regionParamX >> 3 > x; x++) {
				for (int y = 0; CameraConstants.regionParamY >> 3 > y; y++) {
					int tile = ChunkTable.chunks[plane][x][y];
					if (~tile == 0)
						region.fillHeightRow(y * 8, x * 8, 8, plane, 8, -9185);
				}
			}

		}
		int unused = 127 % ((3 - b) / 42);
	}

	static int loadRegionCalls;
	static int toStringCalls;
	static int invalidateAtCalls;
	static int invalidateCalls;

}
