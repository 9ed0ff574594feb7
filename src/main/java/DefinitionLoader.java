/**
 * Loads PlaneHeights definitions from archive group 35 through a 64-entry cache, decoding on a
 * miss and storing the result so later calls with the same id reuse it. The cache and the archive
 * are each locked separately. close or clearCache with an unexpected mode drops the cache
 * reference, after which any method that synchronizes on it throws NullPointerException. A static
 * routine alongside draws region tiles away from the border.
 */
public class DefinitionLoader {
	private ArchiveCache2 archive;
	static int regionDrawCalls;
	static int closeCalls;
	static int flushCalls;
	static int getCalls;
	private ResourceCache cache = new ResourceCache(64);
	static int resetCalls;
	final void close(int mode) {
		closeCalls++;
		synchronized (cache) {
			cache.clear(true);
			if (mode != -29569) {
				cache = null;
			}
		}
	}

	final void flush(int level, int age) {
		synchronized (cache) {
			if (level <= 5) {
				archive = null;
			}
			cache.ageEntries(age, 21533);
		}
		flushCalls++;
	}
	
	static final void drawRegionTile(byte flag, int plane, int y, int variant,
					 int slot, int x, int subtype,
					 int offset, int rotation) {
		regionDrawCalls++;
		if (flag != 106) {
			drawRegionTile((byte) 70, 79, 118, -82, -109, -114, 102, -20,
					13);
		}
		// Skip the outer border of the region.
		if (x >= 1 && y >= 1 && ~x >= ~(-2 + NativeResource.regionParamX)
				&& ~y >= ~(CameraConstants.regionParamY - 2)) {
			int effectivePlane = plane;
			if (effectivePlane < 3
					&& TileFlags.isBridge(x, (byte) 77, y)) {
				effectivePlane++;
			}
			if (((PreferencesNode.preferences
					.drawAllOption
					.getValue(480102311)) != 0
					|| (Node_TextureOp_TileCheck.isTileFlagged(CacheState.nextId, (byte) 39,
							effectivePlane, y, x)))
					&& SceneData.locTiles != null) {
				AudioRotation.sceneRenderer.drawTile(plane, variant,
						WorldUtils.graphicsToolkit,
						PlaneHeights.planes[plane], y, x, flag ^ 0xffffffa4);
				// Equivalent to slot >= 0; a negative slot draws no layer.
				if (~slot <= -1) {
					// Draw the layer at detail level 1, then restore the setting.
					int savedState
							= (PreferencesNode.preferences
							.detailOption
							.getValue(480102311));
					PreferencesNode.preferences.setOption
							(-17, 1, (PreferencesNode.preferences
									.detailOption));
					AudioRotation.sceneRenderer.drawTileLayer
							(subtype, y, slot, offset, plane, rotation, x,
									WorldUtils.graphicsToolkit,
									(byte) -114, effectivePlane,
									PlaneHeights.planes[plane]);
					PreferencesNode.preferences.setOption
							(-17, savedState,
									(PreferencesNode.preferences
											.detailOption));
				}
			}
		}
	}

	final PlaneHeights getDefinition
			(byte flag, int id) {
		getCalls++;
		PlaneHeights heights;
		synchronized (cache) {
			heights
					= ((PlaneHeights)
					cache.getCached(false, id));
		}
		if (heights != null) {
			return heights;
		}
		byte[] data;
		// Requires flag -40; any other value returns null after the cache miss, before the archive
		// is read.
		synchronized (archive) {
			if (flag != -40) {
				return null;
			}
			data = archive.getFile(35, id);
		}
		// A missing file still yields a default-constructed, post-decoded entry, which is cached
		// like any other.
		heights = new PlaneHeights();
		if (data != null) {
			heights.decode
					(true, new Buffer(data));
		}
		heights.postDecode(-61);
		synchronized (cache) {
			cache.put(id, 121, heights);
		}
		return heights;
	}
	final void clearCache(int mode) {
		synchronized (cache) {
			cache.clearPersistent(-102);
			if (mode != 2) {
				cache = null;
			}
		}
		resetCalls++;
	}


    DefinitionLoader(SceneSettings settings, int slot, ArchiveCache2 archiveCache) {
	archive = archiveCache;
	if (archive != null) {
		archive.getFileCount((byte) -82, 35);
	}
    }
}
