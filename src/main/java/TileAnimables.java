/**
 * Registers up to two animable entities on a scene tile and queues each on a per-plane render
 * list. It also ages the client's definition, model, sprite and texture caches in one pass. Each
 * list is singly linked through the entity's next field and gains new entries at its head, so an
 * entity can sit in only one list at a time.
 */
public class TileAnimables {
	static int addCalls;
	static int clearCalls;
	static final void addTileAnimables
	(int plane, int x, int y, AnimableEntity first, AnimableEntity second) {
		// When no tile exists, nothing is stored or queued.
		LocTile tile = TileLookup.getTile(plane, x, y);
		if (tile != null) {
			tile.firstAnimable = first;
			tile.secondAnimable = second;
			// Index 1 when the current plane set is the base planes, else 0, so each list keeps
			// two heads.
			int planeIndex
					= (PlaneHeights.currentPlanes == LocTile.basePlanes
					? 1 : 0);
			// Push each animable onto the head of the matching render list.
			if (first.isMoving(false)) {
				if (first.isOpaque(0)) {
					first.next
					= MobileCache.opaqueHeads[planeIndex];
					MobileCache.opaqueHeads[planeIndex] = first;
				} else {
					first.next
					= (AlphaQueue.alphaHeads
					[planeIndex]);
					AlphaQueue.alphaHeads[planeIndex] = first;
					ActorController.alphaQueued = true;
				}
			} else {
				first.next
				= StaticQueueNode.staticHeads[planeIndex];
				StaticQueueNode.staticHeads[planeIndex] = first;
			}
			// Queued after first, so when both land in the same list second ends up ahead of
			// first.
			if (second != null) {
				if (second.isMoving(false)) {
					if (second.isOpaque(0)) {
						second.next
						= (MobileCache.opaqueHeads
						[planeIndex]);
						MobileCache.opaqueHeads[planeIndex]
								= second;
					} else {
						second.next
						= (AlphaQueue.alphaHeads
						[planeIndex]);
						AlphaQueue.alphaHeads[planeIndex]
								= second;
						ActorController.alphaQueued = true;
					}
				} else {
					second.next
					= StaticQueueNode.staticHeads[planeIndex];
					StaticQueueNode.staticHeads[planeIndex]
							= second;
				}
			}
		}
	}

	// Ages the entries of every definition and model cache.
	static final void clearAllCaches(byte mode) {
		FloorStore.underlayLoader.flush(false, 5);
		clearCalls++;
		Opal.paramTableLoader.flush(5, mode + 5576);
		AnimableUtil.noise.flush(5, -90);
		PacketBuffer.objectDefinitionLoader.removeFromCaches(mode ^ 0xffffe692, 5);
		BufferedConnection.npcDefinitions.flush(5);
		StandardSprite.itemLoader.removeFromCaches((byte) -118, 5);
		Loaders.sequenceLoader.flush(5, 2);
		AudioPan.definitionLoader.flush(5, mode ^ 0xffffe4c3);
		VarStore.varLoader.remove(118, 5);
		ClientCaches.regionCache.removeEntry((byte) 122, 5);
		if (mode != -107) {
			clearAllCaches((byte) 22);
		}
		VerticalAlignment.loader.remove(5, 48);
		TextureStore.textureLoader.flush((byte) 45, 5);
		BodyPartDefinition.loader.flush(16768129, 5);
		CameraSettings.definitions.flush(5, (byte) 9);
		CameraState.dualCache.removeEntry(5, (byte) 116);
		ParamStore.paramLoader.flush(true, 5);
		LoaderRegistry.planeHeightsLoader.flush(48, 5);
		CameraTarget.modelLoader.putCacheEntry((byte) -75, 5);
		SpriteLoaders.loader.flush(5, (byte) 6);
		MapLoaders.loader.flush(5, -1);
		SystemProperties.cursors.flush(-67, 5);
		SoundLoaders.loader.removeEntry(1, 5);
		HitmarkLoader.hitmarkTable.removeEntry(true, 5);
		MovingEntityNode.notifyLocks(116, 5);
		ModelNode.flushModels(50, (byte) -112);
		ExceptionWrapper.flushCache(50, 6251);
		SpriteStore.flushSprites(5, 109);
		FontNode.flushFonts(5, mode ^ 0xff00ff95);
		SpriteCacheOwner.cache.ageEntries(5, 21533);
		ModelCaches.modelCache.ageEntries(5, 21533);
		// With mode -107, mode ^ 0xffffab88 is 21533, the same value the neighbouring ageEntries
		// calls pass.
		GraphicEntityNode.graphicCache.ageEntries
			(5, mode ^ 0xffffab88);
		CachedGLSprite.spriteCache.ageEntries(5, 21533);
		TextureCache.textureCache.ageEntries(5, 21533);
	}
}
