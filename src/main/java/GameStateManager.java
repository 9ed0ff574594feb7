/**
 * Static helpers for copying float arrays, registering entries in a shared registry, resetting
 * client caches, and reading a status value; each increments its own call counter. resetAllCaches
 * clears every definition loader and shared cache, and a second tier of archive and sprite caches
 * only for one exact key.
 */
public class GameStateManager {
	static final float[] copyFloats(byte code, float[] source, int length) {
		copyCount++;
		float[] copy = new float[length];
		ArrayUtils.copy(source, 0, copy, 0, length);
		if (code != 110)
			copyFloats((byte) -115, null, 71);
		return copy;
	}

	/**
	 * Finds an entry by linear search on type, subtype, group and variant (~a == ~b is just a ==
	 * b) and appends a new one if none matches. The entry is then reactivated and given the new
	 * state. flagged is only ever set to true here, so a flag set by an earlier call stays set.
	 */
	static final void registerEntry(int group, int type, AnimationState state, int subtype, int flag, int variant) {
		registerCount++;
		RegistryNode entry = null;
		for (RegistryNode candidate = (RegistryNode) DrawableModel.registry.getFirst((byte) -84); candidate != null; candidate = (RegistryNode) DrawableModel.registry.getNext((byte) 97)) {
			if ((candidate.type == type) && (~candidate.subtype == ~subtype) && (candidate.group == group) && (~variant == ~candidate.variant)) {
				entry = candidate;
				break;
			}
		}
		if (entry == null) {
			entry = new RegistryNode();
			entry.type = type;
			entry.subtype = subtype;
			entry.variant = variant;
			entry.group = group;
			DrawableModel.registry.addLast(entry, 0);
		}
		entry.inactive = false;
		entry.state = state;
		if (flag == 0)
			entry.flagged = true;
	}

	/**
	 * Loader calls take arguments derived from the key; with key -27112, 27205 + key is 93.
	 */
	static final void resetAllCaches(int key) {
		FloorStore.underlayLoader.clearCache(27205 + key);
		resetCount++;
		Opal.paramTableLoader.clearCache(0xffff9663 ^ key);
		AnimableUtil.noise.clearCache(0);
		PacketBuffer.objectDefinitionLoader.flushCaches(30);
		BufferedConnection.npcDefinitions.clearCache();
		StandardSprite.itemLoader.flushCaches((byte) 99);
		Loaders.sequenceLoader.clearCache(false);
		AudioPan.definitionLoader.clearCache(0);
		VarStore.varLoader.clear(0);
		ClientCaches.regionCache.trimCache((byte) -120);
		VerticalAlignment.loader.reset(47);
		TextureStore.textureLoader.clearCache((byte) 108);
		BodyPartDefinition.loader.clearCache(246);
		CameraState.dualCache.trimCaches(1);
		CameraSettings.definitions.reset(-58);
		LoaderRegistry.planeHeightsLoader.close(-29569);
		ParamStore.paramLoader.clearCache((byte) 35);
		CameraTarget.modelLoader.flushCache(1);
		SpriteLoaders.loader.clearCache((byte) 95);
		MapLoaders.loader.clearCache((byte) -57);
		SystemProperties.cursors.clearCache(27145 + key);
		SoundLoaders.loader.flushCache(-31394);
		HitmarkLoader.hitmarkTable.dispose((byte) -36);

		TextureLoader2.clearCaches((byte) 86);
		IgnoredStreamNode.clearCaches(-1);

		ActorControllerCache.clearCaches((byte) -120);
		NodeCache.clearCaches((byte) 88);
		// Chunk slots are cleared only when the platform state is not the default one; ~index >
		// ~length means index < length.
		if (PlatformState.current != ChunkStore.defaultState) {
			for (int index = 0; (~index) > (~ChunkStore.chunks.length); index++)
				ChunkStore.chunks[index] = null;
			ChunkCounter.count = 0;
		}
		ModelCache.clearCaches((byte) -128);
		// Only this exact key also clears the unpacked archive data and the sprite and resource
		// caches below.
		if (key == -27112) {
			CameraController.clearCaches(121);
			CachedSpriteNode.clearCaches(-59);
			ServerConfig.clearCaches(16288);
			AudioResampler.clearCaches(false);
			MarkerUpdater.cache.clear(true);
			WorldUtils.graphicsToolkit.A();
			LinkedCacheNode.clearCaches(20019);
			ActorControllerState.clearCaches(false);
			CacheState.archiveCache.clearUnpacked(-108);
			Cell.archive.clearUnpacked(26993 + key);
			StreamNode.archive.clearUnpacked(-71);
			FontLoader.archive.clearUnpacked(-28);
			MusicNode.archive.clearUnpacked(-29);
			SkyboxLoader.archive.clearUnpacked(-101);
			ArchiveHolder.interfaceArchive.clearUnpacked(-51);
			SoundNode.archive.clearUnpacked(-12);
			SpriteCatalog.archive.clearUnpacked(27044 + key);
			ClientRuntimeException.archive.clearUnpacked(0x699b ^ key);
			ScriptLoader.archive.clearUnpacked(-12);
			RegistryNode.archive.clearUnpacked(27065 + key);
			ArchiveNode.archive.clearUnpacked(-117);
			ArchivedEntityNode.archive.clearUnpacked(-97);
			WorldUtils.archiveCache.clearUnpacked(-15);
			SecondaryTextureBuilder.archive.clearUnpacked(27080 + key);
			MobileEntity.archive.clearUnpacked(-121);
			EntityNode.archiveCache.clearUnpacked(-86);
			CachedDataNode.archive.clearUnpacked(-90);
			ScratchCache.archive.clearUnpacked(-61);
			ClipLoader.archive.clearUnpacked(-49);
			IndexedNode.archive.clearUnpacked(27043 + key);
			CameraController.archiveCache.clearUnpacked(-73);
			ResourceNode.archive.clearUnpacked(-87);
			EffectNode.archive.clearUnpacked(0x69ab ^ key);
			WorldMapLoader.archive.clearUnpacked(-118);
			LocaleLoader.archive.clearUnpacked(-38);
			ParamLoader.archive.clearUnpacked(-97);
			ConfigNode.archive.clearUnpacked(-28);
			MusicNode.secondaryArchive.clearUnpacked(0x6992 ^ key);
			GLTextureBuilder.archive.clearUnpacked(0x69be ^ key);
			PlaneHeights.archive.clearUnpacked(-66);
			TooltipStyle.archive.clearUnpacked(-69);
			SpriteCacheOwner.cache.clear(true);
			TextureLoader2.resourceCache.clear(true);
			SpriteEntityNode.cache.clear(true);
			CachedGLSprite.spriteCache.clear(true);
		}
	}

	/**
	 * A non-zero mode returns -125 without counting the call; mode 0 returns the spare value only
	 * when the last action was 1, and 0 otherwise.
	 */
	static final int getStatus(int mode) {
		if (mode != 0)
			return -125;
		callCount++;
		if (ActorController.lastAction == 1)
			return HorizontalMarginState.spareValue;
		return 0;
	}

	public static void clearScratch(byte b) {
		// Only the value -95 drops the scratch array.
		if ((b == -95))
			scratchInts = null;
	}

	static int callCount;

	static int lastIndex = -1;
	static int[] scratchInts = new int[13];
	static int resetCount;
	static int copyCount;
	static int registerCount;
}
