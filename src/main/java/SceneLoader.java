/**
 * The scene load of game states 4, 8, 10 and 12 (MapRegionLoader.sendMapRegion): fetches the map
 * files of the regions in view (the groups MapRegionCache.loadMapRegions or the region packet
 * looked up), and once every one has arrived (MapRegionCache.getStatus) sets the scene's tables up
 * (SpriteLoader.resetState) and builds the scene from them with the code's own parts: the terrain
 * (LandscapeBuilder.decodeRegion), the objects (MapRegion.decodeObjects, each 8 x 8 chunk in
 * place, then DefinitionLoader.drawRegionTile), the toolkit's planes (renderPlanes) and their
 * tiles (computeLighting); then the state before the load (3, 7, 9, 11).
 */
class SceneLoader {
	/**
	 * A call that returns early keeps the files fetched so far, so a later call resumes where this
	 * one stopped. Only a call that gets past both waits builds the scene and steps the game state
	 * down by one, 4 to 3 for example.
	 */
	static final void load() {
		// No region asked for yet (a toolkit switch on the login screen, 3 -> 4): nothing to build.
		if (RegionList.regionIds == null) {
			ItemModelBuilder.setGameState(1, ClientGlobals.gameState - 1);
			return;
		}
		ArchiveCache2 maps = MapArchives.mapsArchive;
		int slots = RegionList.regionIds.length;
		boolean missing = false;
		// Each slot fetches only what it still lacks, so a file that has arrived is never fetched
		// twice; a null result leaves the slot empty, to be asked for again on the next call.
		for (int i = 0; i < slots; i++) {
			if (RegionGroups.mapGroupIds[i] != -1 && SeedHasher.mapFileData[i] == null)
				SeedHasher.mapFileData[i] = maps.getFile(RegionGroups.mapGroupIds[i], 0);
			if (LandscapeIndex.landscapeGroupIds[i] != -1 && RegionFiles.landscapeFileData[i] == null)
				RegionFiles.landscapeFileData[i] = maps.getFileWithKeys(LandscapeIndex.landscapeGroupIds[i], 0, AudioResampler.regionKeys[i]);
			// Only an absent landscape file holds the load back; a map file that is still null is
			// skipped by the null check when decoding.
			missing |= LandscapeIndex.landscapeGroupIds[i] != -1 && RegionFiles.landscapeFileData[i] == null;
		}
		// A non-zero status from regionCache also ends the call here, and the fetched files are
		// kept.
		if (missing || ClientCaches.regionCache.getStatus(0) != 0)
			return;
		// SceneOptions.apply sets both sides to 104.
		int sizeX = NativeResource.regionParamX;
		int sizeY = CameraConstants.regionParamY;
		GraphicsToolkit toolkit = WorldUtils.graphicsToolkit;
		// The objects of the scene before leave with their sounds.
		for (Node_SoundEmitter object = (Node_SoundEmitter) Node_Linked_Sounds.emitters.getNextNode((byte) -84); object != null;
				object = (Node_SoundEmitter) Node_Linked_Sounds.emitters.getNextNode((byte) -84))
			VorbisStreamNode.removeObjectNodes(object.definition, object.level, object.minX >> 9, object.minY >> 9, (byte) -126);
		// The scene's height and flood-fill tables, its quad lists and the occlusion choice.
		SpriteLoader.resetState((byte) -60);
		// The grids are made anew for each load, 4 planes by the scene size (4 × 104 × 104 tiles),
		// so anything still holding the old arrays keeps the previous scene.
		SceneData.locTiles = new LocTile[4][sizeX][sizeY];
		PlaneHeights.planes = new Plane[4];
		TileFlagStore.tileFlags = new byte[4][sizeX][sizeY];
		// Each plane gets a fresh ExceptionWrapper whose flags grid has the scene size;
		// decodeRegion and renderPlanes both take the whole wrappers array.
		for (int plane = 0; plane < 4; plane++) {
			WidgetUtils.wrappers[plane] = new ExceptionWrapper();
			WidgetUtils.wrappers[plane].flags = new int[sizeX][sizeY];
		}
		MapRegion region = new MapRegion(4, sizeX, sizeY, false, TextureStore.textureLoader, FloorStore.underlayLoader);
		for (int i = 0; i < slots; i++) {
			// A region id keeps its x above the low byte and its y in the low byte; times 64 gives
			// the region's first tile, made local by subtracting the base. Example: id 0x3236 (x
			// 50, y 54) with base x 3136 gives x = 3200 - 3136 = 64.
			int x = (RegionList.regionIds[i] >> 8) * 64 - Actor.regionBaseX;
			int y = (RegionList.regionIds[i] & 0xff) * 64 - Actor.regionBaseY;
			if (SeedHasher.mapFileData[i] != null)
				region.decodeRegion(Actor.regionBaseY, Actor.regionBaseX, (byte) -128, new Buffer(SeedHasher.mapFileData[i]), x, WidgetUtils.wrappers, y);
			// The landscape file is decoded 4 × 64 times, once per plane and per 8 × 8 chunk, each
			// time with its own Buffer over the whole file. chunk >> 3 is the column and chunk & 7
			// the row: chunk 10 gives local x + 8 and y + 16, and chunk coordinates regionX × 8 +
			// 1 and regionY × 8 + 2.
			if (RegionFiles.landscapeFileData[i] != null)
				for (int plane = 0; plane < 4; plane++)
					for (int chunk = 0; chunk < 64; chunk++)
						region.decodeObjects((RegionList.regionIds[i] >> 8) * 8 + (chunk >> 3), (byte) 57, plane, plane, (RegionList.regionIds[i] & 0xff) * 8 + (chunk & 7),
								new Buffer(RegionFiles.landscapeFileData[i]), y + (chunk & 7) * 8, toolkit, x + (chunk >> 3) * 8, 0);
		}
		// Planes and lighting are done once for the whole scene, after every slot has been decoded
		// into region.
		region.renderPlanes(toolkit, WidgetUtils.wrappers, false, null);
		region.computeLighting(null, null, true, toolkit);
		// The level the scene shows (MovingEntityNode.processRegionChange loads again when the player leaves it).
		CacheState.nextId = ModelLoader3.terrainLevel;
		// All four names now refer to the one Plane array made above.
		AbstractCameraState.planes = LocTile.planes = PlaneHeights.currentPlanes = PlaneHeights.planes;
		// popHead takes each queued object off MapRegion.objects as it is drawn, so the list is
		// empty afterwards and nothing carries over to the next load.
		for (LocationNode object = (LocationNode) MapRegion.objects.popHead(114); object != null; object = (LocationNode) MapRegion.objects.popHead(114))
			DefinitionLoader.drawRegionTile((byte) 106, object.plane, object.y, 0, object.objectId, object.x, object.shape, 0, object.rotation);
		// This is the same step as the early return: the state drops by one.
		ItemModelBuilder.setGameState(1, ClientGlobals.gameState - 1);
	}
}
