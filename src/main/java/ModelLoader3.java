/**
 * Loads object definitions from archive group 29 through a 16-entry per-instance cache. It turns
 * each definition into an ObjectCache model with one lens flare per definition value, built from
 * the fill constants a LayoutState gives for that value. getCachedModel fronts buildModel with a
 * shared cache keyed by four 16-bit parts, and it builds through the loader in
 * CameraTarget.modelLoader. The cache and the archive are locked separately, so two threads
 * missing the same id may both read and decode it. The class also holds a spherical
 * texture-coordinate helper and a clipped rectangle fill dispatcher.
 */
public class ModelLoader3 {
	static int putCacheEntryCalls;
	private ResourceCache resourceCache = new ResourceCache(16);
	static int getModelDefinitionCalls;
	static IncomingPacket incomingPacket = new IncomingPacket(62,  1);
	static int computeSphericalCoordsCalls;
	static int[] signs = {1, -1, -1, 1};
	private ArchiveCache2 archiveCache;
	static int drawClippedRectCalls;
	static int getShiftedValueCalls;
	static int clearCacheCalls;
	static int flushCacheCalls;
	static int spareCounterA = 0;
	static int buildModelCalls;
	static int getCurrentTilePositionCalls;
	static int getCachedModelCalls;
	static int initialValue = 1339;
	static int terrainLevel;

	static final int getShiftedValue(byte b, int value) {
		++getShiftedValueCalls;
		// With byte 103 the value is shifted right 10 bits without sign, so 5120 gives 5; any
		// other byte gives 14.
		return b != 103 ? 14 : value >>> 10;
	}

	public static void clearStatics(int i) {
		signs = null;
		int check = -88 / ((-79 - i) / 44);
		incomingPacket = null;
	}

	private final ObjectDefinition2 getModelDefinition(int id, byte b) {
		++getModelDefinitionCalls;
		synchronized(resourceCache) {
			int check = 123 / ((-23 - b) / 42);
			ObjectDefinition2 modelDef = (ObjectDefinition2) resourceCache.getCached(false, id);
			if(modelDef != null) {
				return modelDef;
			}
		}

		byte[] defData;
		// The archive read happens outside the cache lock, so a slow read does not block cache
		// hits on other ids.
		synchronized(archiveCache) {
			defData = archiveCache.getFile(29, id);
		}

		ObjectDefinition2 modelDef2 = new ObjectDefinition2();
		// A missing file still yields a default definition, and it is cached like any other, so
		// the archive is not asked again for that id.
		if(defData != null) {
			modelDef2.decode(new Buffer(defData), -123);
		}

		synchronized(resourceCache) {
			resourceCache.put(id, 126, modelDef2);
			return modelDef2;
		}
	}

	final void flushCache(int guard) {
		synchronized(resourceCache) {
			resourceCache.clear(true);
		}

		++flushCacheCalls;
		if(guard != 1) {
			getCachedModel(-75, -26, -122, 31, 18);
		}

	}

	static final void computeSphericalCoords(int x, int y, float[] matrix, int za, int zb, float[] result,
			int z, int xb, int mode, int yb, float verticalOffset) {
		z -= zb;
		++computeSphericalCoordsCalls;
		x -= xb;
		if(za <= 4) {
			getCurrentTilePosition(-120);
		}

		y -= yb;
		// matrix is a row-major 3x3 rotation: rows 0, 1 and 2 give u, v and w of the offset point.
		float u = y * matrix[1] + x * matrix[0] + z * matrix[2];
		float v = y * matrix[4] + x * matrix[3] + z * matrix[5];
		float w = z * matrix[8] + (y * matrix[7] + x * matrix[6]);
		float magnitude = (float)Math.sqrt(u * u + v * v + w * w);
		// Both angles are mapped to fractions of a turn: a point straight along +w (u = v = 0)
		// gives temp 0.5 and angleV 0.5 before the offset, and a zero-length offset makes v /
		// magnitude NaN.
		float angleU = (float)Math.atan2(u, w) / 6.2831855F;
		float angleV = 0.5F + (float)Math.asin(v / magnitude) / 3.1415927F;
		float temp = angleU + 0.5F;
		angleV += verticalOffset;
		// Mode 1 turns (temp, angleV) into (-angleV, temp), mode 2 negates both, mode 3 gives
		// (angleV, -temp), and any other mode leaves them as they are.
		if(mode != 1) {
			if(mode == 2) {
				temp = -temp;
				angleV = -angleV;
			} else if(mode == 3) {
				float swap = temp;
				temp = angleV;
				angleV = -swap;
			}
		} else {
			float swap = temp;
			temp = -angleV;
			angleV = swap;
		}

		result[1] = angleV;
		result[0] = temp;
	}

	final ObjectCache buildModel(int guard, int keyPart32, int keyPart16, int definitionId, LayoutState layoutState, int type) {
		++buildModelCalls;
		LensFlare[] lensFlares = null;
		ObjectDefinition2 modelDef = this.getModelDefinition(definitionId, (byte)55);
		int check = 70 % ((guard - -54) / 49);
		// Definitions without values get a null flare array rather than an empty one.
		if(modelDef.values != null) {
			lensFlares = new LensFlare[modelDef.values.length];

			for(int i = 0; lensFlares.length > i; ++i) {
				FillConstants fillConstants = layoutState.getFillConstants(modelDef.values[i], (byte)-42);
				lensFlares[i] = new LensFlare(fillConstants.colorR, fillConstants.colorG, fillConstants.colorB, fillConstants.alpha, fillConstants.sizeX, fillConstants.sizeY, fillConstants.posX, fillConstants.visible, fillConstants.offsetX, fillConstants.offsetY, fillConstants.intensity);
			}
		}

		return new ObjectCache(modelDef.modelId, lensFlares, modelDef.elevation, type, keyPart32, keyPart16, modelDef.width, modelDef.secondaryId);
	}

	static final int[] getCurrentTilePosition(int guard) {
		// Only a guard below -88 gives the tile array (tileX, TileOptions.spareIndex, tileLevel);
		// any other guard returns null and leaves the counter alone.
		if(guard >= -88) {
			return null;
		} else {
			++getCurrentTilePositionCalls;
			return new int[] {PlayerTile.tileX, TileOptions.spareIndex, PlanePosition.tileLevel};
		}
	}

	final void putCacheEntry(byte b, int key) {
		synchronized(resourceCache) {
			resourceCache.ageEntries(key, b ^ 0xffffaba8);
		}

		++putCacheEntryCalls;
		if(b != -75) {
			getCachedModel(-26, 97, -67, -17, -88);
		}

	}

	final void clearCache(int guard) {
		++clearCacheCalls;
		synchronized(resourceCache) {
			resourceCache.clearPersistent(-120);
		}

		if(guard <= 101) {
			resourceCache = null;
		}

	}

	static final void drawClippedRect(int mode, int fillValue, int check, int left, int top, int right, int bottom) {
		// ~a <= ~b is a >= b, so the unclipped fillers run only when the whole rectangle lies
		// inside Redwood's clip bounds, and the clipping variants run otherwise. Mode 1 fills by
		// columns; any other mode fills by row ranges and passes the mode on.
		if(~left <= ~Redwood.clipLeft && ~right >= ~Redwood.clipRight && top >= Redwood.clipTop
				&& bottom <= Redwood.clipBottom) {
			if(mode != 1) {
				RangeOperation.fillRowRange(bottom, (byte)-128, top, left, fillValue, right, mode);
			} else {
				SpriteLoader.fillColumns(fillValue, left, top, bottom, 88, right);
			}
		} else if(mode == 1) {
			NodeCache.fillColumnsClipped((byte)75, right, fillValue, top, left, bottom);
		} else {
			RectangleFiller.fillRectangle(left, fillValue, right, mode, bottom, top, (byte)40);
		}

		if(check != -5462) {
			terrainLevel = -45;
		}

		++drawClippedRectCalls;
	}

	static final ObjectCache getCachedModel(int type, int check, int definitionId, int keyPart16, int keyPart32) {
		++getCachedModelCalls;
		if(check != 27718) {
			incomingPacket = null;
		}

		// Four 16-bit parts packed into one cache key
		long cacheKey = ((long)(keyPart32 & '\uffff') << 32) + ((long)(type & '\uffff') << 48) + ((long)(keyPart16 & '\uffff') << 16) + ((long)(definitionId & '\uffff'));
		// Each part is masked to 16 bits: type 1, keyPart32 2, keyPart16 3 and definitionId 4 give
		// 0x0001000200030004, and parts wider than 16 bits collide with their low halves.
		ObjectCache modelDef = (ObjectCache)SoundEffectLoader.resourceCache.getCached(false, cacheKey);
		if(modelDef == null) {
			// On a miss the model is built and stored under the same key.
			modelDef = CameraTarget.modelLoader.buildModel(-120, keyPart32, keyPart16, definitionId, ResourceNodeRender.layoutState, type);
			SoundEffectLoader.resourceCache.put(cacheKey, 110, modelDef);
		}

		return modelDef;
	}

	ModelLoader3(SceneSettings context, int spare, ArchiveCache2 archiveCache) {
		this.archiveCache = archiveCache;
		// Group 29 is the group getModelDefinition reads; the returned count is not kept.
		this.archiveCache.getFileCount((byte)-82, 29);
	}
}
