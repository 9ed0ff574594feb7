/*
 * Serves ParamTable definitions by object id from an archive, through a ResourceCache created with
 * 128. On a miss it reads and decodes the table and caches it even when the archive has no data,
 * so later lookups reuse an empty table. Each cache access is synchronized on the cache, while the
 * archive read and decode run outside the lock. Static helpers restart the engine and graphics
 * after a connection reset and advance the game state, switch the mouse cursor and test widget
 * flags.
 */
import java.awt.Point;

public class ObjectLoader {
	private ArchiveCache2 archive;
	private ResourceCache cache = new ResourceCache(128);

	static Widget[][] widgetGrid;

	static int methodCountMapDummyB = 0;
	static int methodCount6 = 0;

	/**
	 * Any localIndex other than -27622 yields null, even for a cached id. On a miss, group and
	 * file ids come from objectId through CalendarHolder.groupIdFor and FlagResolver.fileIdFor.
	 */
	final ParamTable getDefinition(int localIndex, int objectId) {
		methodCount6++;
		ParamTable def;
		synchronized(this.cache) {
			def = ((ParamTable) this.cache.getCached(false, objectId));
		}
		if(localIndex != -27622) {
			return null;
		} else {
			if(def != null) {
				return def;
			} else {
				byte[] data = this.archive.getFile(CalendarHolder.groupIdFor(objectId, true), FlagResolver.fileIdFor((byte) 59, objectId));
				def = new ParamTable();
				// With no data the fresh table stays empty but is still cached and returned.
				if(data != null) {
					def.readParams(new Buffer(data), 0);
				}

				synchronized(this.cache) {
					this.cache.put(objectId, 109, def);
					return def;
				}
			}
		}
	}

	// Ages the cached tables by age (TileAnimables.clearAllCaches).
	final void flush(int age, int guard) {
		synchronized(this.cache) {
			this.cache.ageEntries(age, 21533);
		}
	}

	// Empties the cache (GameStateManager.resetAllCaches).
	final void clearCache(int guard) {
		synchronized(this.cache) {
			this.cache.clear(true);
		}
	}

	/**
	 * The flush and reset preparation run for every mode; the engine and graphics resets below run
	 * only when mode is below -53.
	 */
	static final void resetConnection(int value, String text, boolean flag, int mode) {
		OpcodeNode.flushAndJoin(0);
		methodCountMapDummyB++;
		ToolkitHolder.prepareReset((byte) 118);
		if(mode < -53) {
			// resetEngineState
			ProjectileCachedNode.resetDisplay(false);
			SessionResetter.reset(false, text, flag, value);
			GLTextureBuilder.reset(0);

			// resetGraphics
			ToolkitResource.init(0, WorldUtils.graphicsToolkit);
			ToolkitRegistry.register(WorldUtils.graphicsToolkit, 115);
			SpriteLoaderNode.load(WorldUtils.graphicsToolkit, 32323, SpriteCatalog.archive);
			ShaderBuffer.clearSprites((byte) -68);
			BasicGameState.setSprites(-10, SpriteClipper.spriteArray);
			ArchiveCache.resetEntries((byte) 7);
			CacheLoader.updateStateFlags(127);

			// States advance 3 to 4, 7 to 8, 9 to 10 and 11 to 12; states 1 and 2 flush callbacks
			// instead, and any other state is left as it is.
			if(ClientGlobals.gameState == 3) {
				ItemModelBuilder.setGameState(1, 4);
			} else if(ClientGlobals.gameState != 7) {
				if(ClientGlobals.gameState == 9) {
					ItemModelBuilder.setGameState(1, 10);
				} else if(ClientGlobals.gameState != 11) {
					if(ClientGlobals.gameState == 1 || ClientGlobals.gameState == 2) {
						CacheState.flushCallbacks(false);
					}
				} else {
					ItemModelBuilder.setGameState(1, 12);
				}
			} else {
				ItemModelBuilder.setGameState(1, 8);
			}
		}
	}

	static int methodCount8;
	static int methodCount9;

	static final void setCursor(int oldIndex, int newIndex) {
		methodCount8++;
		// A cursor option of zero forces oldIndex to -1, which selects the default cursor.
		if(PreferencesNode.preferences.cursorOption.getValue(480102311) == 0) {
			oldIndex = -1;
		}

		// ~a != ~b means a != b, so nothing happens when oldIndex already equals the current
		// cursor.
		if(~oldIndex != ~Clock2.currentCursor) {
			if(oldIndex != -1) {
				CursorDefinition cursorInfo = SystemProperties.cursors.getCursor(oldIndex, newIndex + 10587);
				DataStore dataStore = cursorInfo.getImage(-99);
				// When the cursor has no image, oldIndex falls back to -1 and the current cursor
				// is left unchanged.
				if(dataStore == null) {
					oldIndex = -1;
				} else {
					SignLinkNode.signLink.setCursor(new Point(cursorInfo.hotspotX, cursorInfo.hotspotY), dataStore.getPixels(), GameInputStream.canvas, dataStore.getWidth(), dataStore.getHeight(), (byte) -106);
					Clock2.currentCursor = oldIndex;
				}
			}

			// ~currentCursor != 0 means currentCursor is not -1. For example, with option 0 and
			// newIndex -1 while cursor 5 is shown, no image is loaded and this resets to the
			// default cursor, passing an empty Point and -1 sizes.
			if(newIndex == oldIndex && ~Clock2.currentCursor != 0) {
				SignLinkNode.signLink.setCursor(new Point(), null, GameInputStream.canvas, -1, -1, (byte) -106);
				Clock2.currentCursor = -1;
			}

		}
	}

	static final boolean checkFlags(int mode, int flags, int slot) {
		methodCount9++;
		if(mode < 47) {
			widgetGrid = null;
		}

		// True when flag 2048 is set for the slot or the slot is targetable with these flags.
		if(!WidgetFlags.hasFlag(flags, 2048, slot) && !WidgetTarget.isTargetable(0, slot, flags)) {
			return false;
		} else {
			return true;
		}
	}

	ObjectLoader(SceneSettings settings, int unused, ArchiveCache2 archive) {
		this.archive = archive;
		if(this.archive != null) {
			// The file count of the last group is requested and its result dropped.
			int lastGroup = this.archive.getGroupCount(-1) - 1;
			this.archive.getFileCount((byte) -82, lastGroup);
		}

	}

	public static void clearWidgetGrid(int i) {
		widgetGrid = null;
		// Any other value runs resetConnection with mode -65, which is below -53, so the full
		// engine and graphics reset path runs.
		if (i != 22815) {
			resetConnection(-95, null, true, -65);
		}
	}

}
