/**
 * Loads item definitions from an archive on demand, keeps them in a definition cache, and builds
 * and caches item icon sprites. getItemDefinition checks itemCache first; on a miss it decodes the
 * item's archive file, starts from the default ground and inventory options, pulls in linked
 * definitions by recursive calls, and strips members content when that content is off.
 * getItemSpriteWithStack looks a sprite up through the shared spriteKey, and on a miss picks a
 * stack variant by amount, renders 36 by 36 icon pixels and stores the sprite under a fresh key.
 * The flush, age, trim and load paths lock each cache object while using it. Changing the members
 * flag empties all three caches, while a new display level clears only the sprite cache.
 */
public class ItemDefinitionLoader {

	//The cache of items.
	private ResourceCache itemCache;
	//The count of items in the archive.
	protected int itemCount;
	//The scene settings.
	private SceneSettings sceneSettings;
	//The auxiliary archive.
	protected ArchiveCache2 auxArchive;
	//A reference to the item archive.
	private ArchiveCache2 itemArchive;
	/**
	 * Cleared on its own by setDisplayLevel and refreshItemModels, and together with the other
	 * caches by flushCaches.
	 */
	protected ResourceCache spriteCache;
	//The cache of item sprites.
	protected ProjectileSpawner spriteSpawner;
	//The sprite array.
	static GLSprite[] spriteArray;
	//Reusable key for sprite lookups.
	private ItemSpriteKey spriteKey;
	//Default ground options.
	private String[] nameArrayA;
	//Default inventory options.
	private String[] nameArrayB;
	/**
	 * Consulted once per param key when a members item is stripped in getItemDefinition.
	 */
	private ParamLoader nameLookup;
	/**
	 * When false, definitions flagged members-only are stripped as they load; toggling it flushes
	 * every cache so that definitions already loaded are built again.
	 */
	private boolean membersOnly;
	//Debug counter.
	static int clearCount;
	//Debug counter.
	static int spriteCacheCount;
	//Debug counter.
	static int displayCount;
	//Debug counter.
	static int flushCount;
	//Debug counter.
	static int unusedCountA;
	//Debug counter.
	static int setCount;
	//Debug counter.
	static int refreshCount;
	//Debug counter.
	static int spriteRequestCount;
	//Debug counter.
	static int trimCount;
	//Debug counter.
	static int unusedCountB;
	//Debug counter.
	static int itemLookupCount;
	//Debug counter.
	static int itemNameCount;
	//Debug counter.
	static int projectCount;
	/**
	 * Set by setDisplayLevel; flushCaches resets it to 9 when its flags argument is below 70.
	 */
	protected int displayLevel;
	/**
	 * Passed as the id to the localized text lookups, including the replacement name for stripped
	 * members items.
	 */
	protected int archiveId;
	
	
	/**
	 * Transforms one tile vertex by the camera into projectedPoint and writes its screen position,
	 * returning false for depth under 50 with the screen arrays left untouched. X is offset from
	 * halfWidth by factor * x / depth, so x 100 at depth 200 with a factor of 512 lands at
	 * halfWidth + 256; y is handled the same way around halfHeight, and the results are truncated
	 * to short.
	 */
	static final boolean projectToScreen(TileQuad tile, int index, int level) {
		Animable.cameraTransform.transformPoint(tile.xs[index], tile.heights[index], tile.zs[index], ProjectileDefinition.projectedPoint);
		projectCount++;
		int unused = 29 % ((-65 - level) / 60);
		int depth = ProjectileDefinition.projectedPoint[2];
		if (depth < 50) {
			return false;
		}
		tile.screenX[index] = (short) (CacheLoader.halfWidth - -(ShaderBuffer.unusedCount * ProjectileDefinition.projectedPoint[0] / depth));
		tile.screenY[index] = (short) (ViewCenter.halfHeight + TextureBase.scaledHeight * ProjectileDefinition.projectedPoint[1] / depth);
		tile.screenZ[index] = (short) depth;
		return true;
	}
	
	
	/**
	 * Fills every distinguishing field of the shared spriteKey and looks it up in spriteSpawner;
	 * null means no sprite is stored for that combination.
	 */
	final GLSprite getItemSprite(PlayerDefinition playerDefinition, GraphicsToolkit toolkit, int sprite, int itemId, int mask, byte b, int model, int palette) {
		spriteKey.amount = model;
		spriteKey.toolkitId = toolkit.toolkitId;
		// Any marker other than 28 turns members content off, which flushes every cache if it was
		// on.
		if (b != 28) {
			setMembersOnly(false);
		}
		spriteKey.mask = mask;
		spriteKey.sprite = sprite;
		spriteKey.palette = palette;
		spriteRequestCount++;
		spriteKey.itemId = itemId;
		spriteKey.hasPlayer = playerDefinition != null;
		return (GLSprite) spriteSpawner.get(spriteKey, (byte) 124);
	}
	
	
	static final String getItemName(int code) {
		itemNameCount++;
		// The active text read as the menu's first entry (TooltipState.headEntry): its option, else its target.
		if (!ResourceCache.disabled && TooltipState.headEntry != null) {
			int unused = 85 / ((code - -13) / 46);
			// The name wins when it is non-empty, and also when the description is null or empty,
			// so in that last case a null name can be returned.
			if (TooltipState.headEntry.name != null && ~TooltipState.headEntry.name.length() != -1
					|| TooltipState.headEntry.description == null
					|| TooltipState.headEntry.description.length() <= 0) {
				return TooltipState.headEntry.name;
			}
			return TooltipState.headEntry.description;
		}
		// The empty string is returned when caching is disabled or there is no head entry.
		return "";
	}
	
	
	/**
	 * Only the sprite cache is emptied; item definitions and the spawner's sprites stay cached.
	 */
	final void setDisplayLevel(int declevel, byte displaylevel) {
		int unused = -127 % ((displaylevel - 49) / 42);
		this.displayLevel = declevel;
		displayCount++;
		synchronized (spriteCache) {
			spriteCache.clear(true);
		}
	}
	
	
	final void setMembersOnly(boolean membersOnly) {
		// This comparison holds only when the new value differs, so setting the same flag again
		// flushes nothing.
		if (!this.membersOnly == membersOnly) {
			this.membersOnly = membersOnly;
			// 117 is not below 70, so the flush keeps displayLevel.
			flushCaches((byte) 117);
		}
	}
	
	
	public static void clearSpriteCache(int check) {
		spriteArray = null;
		int unused = 66 % ((check - -49) / 38);
	}
	
	
	/**
	 * Empties the definitions, the sprite cache and the spawner, each under its own lock, taken
	 * one after another. A flags value under 70 also resets displayLevel to 9.
	 */
	final void flushCaches(byte flags) {
		synchronized (itemCache) {
			itemCache.clear(true);
			if (flags < 70) {
				displayLevel = 9;
			}
		}
		flushCount++;
		synchronized (spriteCache) {
			spriteCache.clear(true);
		}
		synchronized (spriteSpawner) {
			spriteSpawner.clear(77);
		}
	}
	
	
	/**
	 * Passes flagsB to ageEntries on all three caches, locking each in turn.
	 */
	final void removeFromCaches(byte flagsA, int flagsB) {
		if (flagsA >= -117) {
			removeFromCaches((byte) -31, -81);
		}
		clearCount++;
		synchronized (itemCache) {
			itemCache.ageEntries(flagsB, 21533);
		}
		synchronized (spriteCache) {
			spriteCache.ageEntries(flagsB, 21533);
		}
		synchronized (spriteSpawner) {
			spriteSpawner.ageEntries(0, flagsB);
		}
	}
	
	
	/**
	 * Calls clearPersistent on all three caches, locking each in turn.
	 */
	final void trimCaches(int flags) {
		synchronized (itemCache) {
			itemCache.clearPersistent(-104);
		}
		int unused = -73 % ((57 - flags) / 59);
		trimCount++;
		synchronized (spriteCache) {
			spriteCache.clearPersistent(-118);
		}
		synchronized (spriteSpawner) {
			spriteSpawner.clearPersistent(0);
		}
	}
	
	
	/**
	 * Returns the cached sprite when the shared key finds one. Otherwise it resolves the
	 * definition, swaps in a stack variant for amounts above 1, renders the icon and wraps it in a
	 * 36 by 36 sprite. A null from createIcon is passed back and nothing is cached.
	 */
	final GLSprite getItemSpriteWithStack(int check, boolean useSecondaryToolkit, int mask, boolean iconFlag, GraphicsToolkit secondaryToolkit, int amount, GraphicsToolkit toolkit, int sprite, AnimationCache animationCache, PlayerDefinition playerDefinition, int itemId, int palette) {
		spriteCacheCount++;
		// Marker 28 keeps getItemSprite from changing the members flag.
		GLSprite glSprite = getItemSprite(playerDefinition, toolkit, sprite, itemId, mask, (byte) 28, amount, palette);
		if (glSprite != null) {
			return glSprite;
		}
		if (check != 0) {
			getItemSprite(null, null, -97, 13, -123, (byte) 102, -91, -121);
		}
		// For the usual check of 0 this passes -11, which leaves nameLookup in place inside
		// getItemDefinition.
		ItemDefinition definition = getItemDefinition(check - 11, itemId);
		if (amount > 1 && definition.stackVariantIds != null) {
			int stackId = -1;
			// All ten slots are scanned and the last non-zero threshold not above amount wins, so
			// thresholds are expected in ascending order. With amounts 2, 5, 25 and amount 7, slot
			// 1 is used. stackVariantMinCounts needs at least ten entries.
			for (int slot = 0; slot < 10; slot++) {
				if (definition.stackVariantMinCounts[slot] <= amount && definition.stackVariantMinCounts[slot] != 0) {
					stackId = definition.stackVariantIds[slot];
				}
			}
			// -1 means no slot matched, so the base definition is kept.
			if (stackId != -1) {
				definition = getItemDefinition(-11, stackId);
			}
		}
		int[] pixels = definition.createIcon(iconFlag, sprite, mask, toolkit, animationCache, secondaryToolkit, amount, playerDefinition, -11959, palette);
		if (pixels == null) {
			return null;
		} else{
			if (!useSecondaryToolkit) {
				glSprite = toolkit.createSprite((byte) -108, 32, 36, 36, 0, pixels);
			} else {
				glSprite = secondaryToolkit.createSprite((byte) -67, 32, 36, 36, 0, pixels);
			}
			// Only sprites drawn with the primary toolkit are cached
			if (!useSecondaryToolkit) {
				// A new key is stored because the shared spriteKey is refilled on every lookup and
				// would otherwise change under the cached entry.
				ItemSpriteKey key = new ItemSpriteKey();
				key.hasPlayer = playerDefinition != null;
				key.sprite = sprite;
				key.toolkitId = toolkit.toolkitId;
				key.mask = mask;
				key.palette = palette;
				key.itemId = itemId;
				key.amount = amount;
				spriteSpawner.put(-10428, key, glSprite);
			}
		}
		return glSprite;
	}


	/**
	 * Cache first: the archive is read only on a miss, and the definition is cached only after all
	 * linking and stripping are done. An id without archive data still yields a cached definition
	 * holding the default options.
	 */
	final ItemDefinition getItemDefinition(int check, int id) {
		itemLookupCount++;
		ItemDefinition definition;
		synchronized (itemCache) {
			if (check != -11) {
				nameLookup = null;
			}
			definition = (ItemDefinition) itemCache.getCached(false, id);
		}
		if (definition != null) {
			return definition;
		}
		byte[] data;
		synchronized (itemArchive) {
			// The id is split into an archive group and a file within it by the two index helpers.
			data = itemArchive.getFile(Node_ArchiveGroupIndex.getGroup(id, (byte) -103), ArchiveFileIndex.getFile(id, -11744));
		}
		definition = new ItemDefinition();
		
		definition.itemLoader = this;
		definition.cacheKey = id;
		// The defaults are cloned so decoding can change one definition's options without altering
		// the shared arrays.
		definition.groundOptions = (String[]) nameArrayA.clone();
		definition.inventoryOptions = (String[]) nameArrayB.clone();
		if (data != null) {
			definition.decode(new Buffer(data), (byte) -91);
		}
		
		definition.updateWidgets(check - 16777204);
		// Each link id other than -1 loads two more definitions through recursive, cached lookups.
		if (definition.noteSpriteAlt != -1) {
			definition.copyPlaceholder(-17522, getItemDefinition(-11, definition.noteSpriteAlt), getItemDefinition(-11, definition.noteIconId));
		}
		if (definition.groundOptionIconId != -1) {
			definition.copyAppearance(getItemDefinition(-11, definition.groundOptionIconId), 0, getItemDefinition(-11, definition.altSpriteId));
		}
		// ~x != 0 is the same test as x != -1.
		if (~definition.spriteId2 != 0) {
			definition.copyNoted(getItemDefinition(check, definition.spriteId2), getItemDefinition(-11, definition.sprite3Id), false);
		}
		// Strip members content when members content is disabled
		if (!membersOnly && definition.membersOnly) {
			definition.name = LocalizedText.membersItemName.get(archiveId, 80);
			definition.extraModelIds = null;
			definition.cost = 0;
			definition.alwaysRetained = false;
			// Stripped items share the default arrays themselves rather than clones.
			definition.groundOptions = nameArrayA;
			definition.inventoryOptions = nameArrayB;
			if (definition.params != null) {
				boolean keepParams = false;
				// Unlinks each param whose lookup marks it members-only, and drops params entirely
				// when none remain.
				Node node = definition.params.first(-55);
				while (true) {
					if (node == null) {
						if (!keepParams) {
							definition.params = null;
						}
						break;
					}
					SearchFilter param = nameLookup.get(-1572, (int) node.key);
					if (param.membersOnly) {
						node.unlink(1976);
					} else {
						keepParams = true;
					}
					node = definition.params.next(-21068);
				}
			}
		}
		
		synchronized (itemCache) {
			itemCache.put(id, 108, definition);
		}
		
		return definition;
	}
	

	final void refreshItemSprites(int i) {
		synchronized (spriteSpawner) {
			spriteSpawner.clear(51);
			if (i <= 19) {
				removeFromCaches((byte) -51, -109);
			}
		}
		setCount++;
	}
	

	final void refreshItemModels(byte i) {
		refreshCount++;
		synchronized (spriteCache) {
			spriteCache.clear(true);
			int unused = 74 % ((-17 - i) / 61);
		}
	}
	

	ItemDefinitionLoader(SceneSettings settings, int id, boolean members, ParamLoader paramLoader, ArchiveCache2 archive, ArchiveCache2 auxiliary) {
		spriteCache = new ResourceCache(50);
		itemCache = new ResourceCache(64);
		spriteSpawner = new ProjectileSpawner(250);
		spriteKey = new ItemSpriteKey();
		archiveId = id;
		sceneSettings = settings;
		nameLookup = paramLoader;
		auxArchive = auxiliary;
		itemArchive = archive;
		membersOnly = members;
		// itemCount is the full groups of 256 plus the files in the last group: three groups with
		// 40 files in the last give 2 * 256 + 40 = 552.
		if (itemArchive != null) {
			int lastGroup = itemArchive.getGroupCount(-1) - 1;
			itemCount = lastGroup * 256 + itemArchive.getFileCount((byte) -82, lastGroup);
		} else {
			itemCount = 0;
		}
		// Ground defaults have six slots with a localized option in slot 2; for the CharKeyMapper
		// settings, slot 5 also gets an extra option.
		if (sceneSettings != CharKeyMapper.settings) {
			String[] options = new String[6];
			options[2] = LocalizedText.groundOption.get(id, 104);
			nameArrayA = options;
		} else {
			String[] options = new String[6];
			options[2] = LocalizedText.groundOption.get(id, 94);
			options[5] = LocalizedText.extraOption.get(id, 111);
			nameArrayA = options;
		}
		// Inventory defaults have five slots, with a localized option only in slot 4.
		String[] inventoryOptions = new String[5];
		inventoryOptions[4] = LocalizedText.inventoryOption.get(id, 107);
		nameArrayB = inventoryOptions;
	}

}
