/**
 * Caches VarpDefinition objects decoded from group 16 of an archive, and holds static helpers for
 * loading the map regions in view, queuing a track and measuring menu labels. getDefinition serves
 * from resourceCache, or reads, decodes and stores the definition on a miss; markKeptVarps runs it
 * over every file to fill ClientVars.persistentVarps. loadMapRegions works out the squares around
 * the player, fills the shared group-id tables from map file names and passes the region to
 * MapRegionLoader.sendMapRegion. getStatus then counts slots still waiting for map data. Several
 * of these paths set cachedLabel to null.
 */
public class MapRegionCache {
   private ResourceCache resourceCache = new ResourceCache(64);
   static int clearCount;
   static int setCount;
   /**
    * File count of group 16 at construction, or 0 when no archive is given.
    */
   protected int entryCount;
   static int trimCount;
   static int checkCount;
   static String cachedLabel = null;
   private ArchiveCache2 archive;
   static int removeCount;
   static int testCount;
   static int labelCount;
   static int getCount;
   static int reloadCount;

   static final boolean isTileVisible(int x, int height, int flags) {
      testCount++;
      // Heights under 96 return false. Otherwise bit 0x800 of flags, TileAnimable.isVisibleAt or
      // FlagCache.hasVisibleFlag can make the result true.
      if (height < 96) {
         return false;
      } else if (~(flags & 0x800) != -1 | TileAnimable.isVisibleAt(x, false, flags) || FlagCache.hasVisibleFlag((byte)-40, x, flags)) {
         return true;
      } else {
         return false;
      }
   }

   static final boolean hasFlagBits(int flags, int code, int mask) {
      checkCount++;
      // Any code other than -9471 runs a full loadMapRegions first.
      if (code != -9471) {
         loadMapRegions(true);
      }

      // 384 is bits 128 and 256, so this is true when either bit is set.
      return ~(flags & 384) != -1;
   }

   final void removeEntry(byte flag, int key) {
      removeCount++;
      synchronized (this.resourceCache) {
         // Only flag 122 skips trimCache, which would empty the whole cache before the aging.
         if (flag != 122) {
            this.trimCache((byte) -64);
         }

         this.resourceCache.ageEntries(key, 21533);
      }
   }

   /**
    * Rebuilds the group tables for every region in view, moves the local player to plane 0 at 8,
    * 8, then hands the region to MapRegionLoader.
    */
   static final void loadMapRegions(boolean clearLabel) {
      reloadCount++;
      SceneOptions.apply((byte)20, PreferencesNode.preferences.sceneOption.getValue());
      // Region coordinates in 8-tile units: the base >> 3 plus the target >> 12. For example,
      // regionBaseX 3200 and targetX 8192 give 400 + 2 = 402.
      int regionX = (Actor.regionBaseX >> 3) + (AudioRotation.targetX >> 12);
      int regionY = (Actor.regionBaseY >> 3) + (VisibilityOption.destY >> 12);
      Texture.localPlayer.plane = 0;
      ModelLoader3.terrainLevel = 0;
      Texture.localPlayer.setPosition(8, 0, 8);
      // 18 slots per table; the loop below must visit at most 18 squares, or the writes run past
      // the arrays.
      int slots = 18;
      // These are fresh arrays, so data from earlier calls is dropped and getStatus counts every
      // map file as missing until it is filled in.
      SeedHasher.mapFileData = new byte[slots][];
      RegionGroups.mapGroupIds = new int[slots];
      AudioResampler.regionKeys = new int[slots][4];
      RegionFiles.landscapeFileData = new byte[slots][];
      RegionDataNode.npcFileData = new byte[slots][];
      RegionList.regionIds = new int[slots];
      FadeTransitionThread.underwaterLandscapeGroupIds = new int[slots];
      LocTile.npcGroupIds = new int[slots];
      LandscapeIndex.landscapeGroupIds = new int[slots];
      RequestNode.underwaterMapFileData = new byte[slots][];
      Animable.underwaterMapGroupIds = new int[slots];
      FrameDefinition.underwaterLandscapeFileData = new byte[slots][];
      slots = 0;

      // Look up the archive groups of every region in view around the player
      for (int tx = (-(NativeResource.regionParamX >> 4) + regionX) / 8; tx <= ((NativeResource.regionParamX >> 4) + regionX) / 8; ++tx) {
         for (int ty = (-(CameraConstants.regionParamY >> 4) + regionY) / 8; ty <= ((CameraConstants.regionParamY >> 4) + regionY) / 8; ++ty) {
            // Packs tx above the low 8 bits and ty in them: square 50,50 gives 12800 + 50 = 12850.
            int key = ty + (tx << 8);
            RegionList.regionIds[slots] = key;
            RegionGroups.mapGroupIds[slots] = MapArchives.mapsArchive.getGroupId(new StringBuilder("m").append(tx).append("_").append(ty).toString(), (byte)42);
            LandscapeIndex.landscapeGroupIds[slots] = MapArchives.mapsArchive.getGroupId(new StringBuilder("l").append(tx).append("_").append(ty).toString(), (byte)74);
            LocTile.npcGroupIds[slots] = MapArchives.mapsArchive.getGroupId(new StringBuilder("n").append(tx).append("_").append(ty).toString(), (byte)126);
            Animable.underwaterMapGroupIds[slots] = MapArchives.mapsArchive.getGroupId(new StringBuilder("um").append(tx).append("_").append(ty).toString(), (byte)121);
            FadeTransitionThread.underwaterLandscapeGroupIds[slots] = MapArchives.mapsArchive.getGroupId(new StringBuilder("ul").append(tx).append("_").append(ty).toString(), (byte)72);
            // A square with no n file gets -1 in all five group tables, so it is treated as
            // absent.
            if (LocTile.npcGroupIds[slots] == -1) {
               RegionGroups.mapGroupIds[slots] = -1;
               LandscapeIndex.landscapeGroupIds[slots] = -1;
               Animable.underwaterMapGroupIds[slots] = -1;
               FadeTransitionThread.underwaterLandscapeGroupIds[slots] = -1;
            }

            ++slots;
         }
      }

      // Unused slots get -1 in every group table; their regionIds stay at the array default 0.
      for (int index = slots; LocTile.npcGroupIds.length > index; ++index) {
         LocTile.npcGroupIds[index] = -1;
         RegionGroups.mapGroupIds[index] = -1;
         LandscapeIndex.landscapeGroupIds[index] = -1;
         Animable.underwaterMapGroupIds[index] = -1;
         FadeTransitionThread.underwaterLandscapeGroupIds[index] = -1;
      }

      if (!clearLabel) {
         cachedLabel = null;
      }

      int stateCode;
      // Game states 3, 7 and 9 give codes 4, 8 and 10 for sendMapRegion; any other state throws
      // with the state number as the message.
      if (ClientGlobals.gameState != 3) {
         if (ClientGlobals.gameState == 9) {
            stateCode = 10;
         } else if (ClientGlobals.gameState == 7) {
            stateCode = 8;
         } else {
            throw new RuntimeException(String.valueOf(ClientGlobals.gameState));
         }
      } else {
         stateCode = 4;
      }

      MapRegionLoader.sendMapRegion(false, regionY, stateCode, regionX, (byte)68);
   }

   final void clearCache(int i) {
      // Any i other than -10 first calls setRegionState with a null archive, which also sets
      // cachedLabel to null because flag -45 is not -26.
      if (i != -10) {
         setRegionState(null, -103, 19, 89, (byte)-45, true, 70);
      }

      clearCount++;
      synchronized (this.resourceCache) {
         this.resourceCache.clearPersistent(-98);
      }
   }

   /**
    * Asks for a music track once the playing one has faded out (music state 1, then 2 and 3 in
    * BitPackedFlags.updateMusic): group sceneValue, file regionIndex of the archive, looped or not,
    * fading by loadState a tick up to the volume spareCount. Only flag -26 keeps cachedLabel.
    */
   static final void setRegionState(ArchiveCache2 archive, int loadState, int spareCount, int regionIndex, byte flag, boolean enabled, int sceneValue) {
      // Only writes shared statics and reads no archive, so a null archive is stored as given.
      GLPlane.pendingTrack = null;
      GameState.musicState = 1;
      VolumeState.targetVolume = loadState;
      if (flag != -26) {
         cachedLabel = null;
      }

      PixelSource.spareCounter = spareCount;
      IndexCounts.trackArchive = archive;
      LoopSettings.loop = enabled;
      SceneState.trackGroupId = sceneValue;
      ++setCount;
      TrackSelection.trackFileId = regionIndex;
   }

   /**
    * Looks up id under the cache lock, reads file id of group 16 under the archive lock, decodes
    * it if present, then puts it under the cache lock. A missing file still yields a cached
    * default definition.
    */
   final VarpDefinition getDefinition(boolean refresh, int id) {
      ++getCount;
      VarpDefinition entry;
      synchronized (this.resourceCache) {
         entry = (VarpDefinition)this.resourceCache.getCached(false, id);
      }

      if (entry != null) {
         return entry;
      } else {
         byte[] bytes;
         synchronized (this.archive) {
            bytes = this.archive.getFile(16, id);
         }

         entry = new VarpDefinition();
         if (bytes != null) {
            entry.decode(new Buffer(bytes), 0);
         }

         synchronized (this.resourceCache) {
            // With refresh false, setRegionState also runs with fixed arguments while the cache
            // lock is held.
            if (!refresh) {
               setRegionState(null, -127, -96, 0, (byte)-90, false, -62);
            }

            this.resourceCache.put(id, 111, entry);
            return entry;
         }
      }
   }

   /**
    * Marks the varps the settings file keeps (ClientVars.persistentVarps): those whose definition
    * gives a setting type, the client's own settings (ModelFaceQuad.applyMenuSelection). That a
    * setting type is the mark is this project's reading: the files name no other.
    */
   final void markKeptVarps(int guard) {
      // The loop ends at the smaller of the group 16 file count and the persistentVarps length, so
      // neither is overrun.
      int count = this.archive.getFileCount((byte) -82, 16);
      for (int id = 0; id < count && id < ClientVars.persistentVarps.length; ++id) {
         // Each getDefinition call caches its entry, so resourceCache ends up holding every varp
         // read here.
         ClientVars.persistentVarps[id] = this.getDefinition(true, id).type != 0;
      }
   }

   public static void clearStatics(byte b) {
      // Any b other than 106 calls hasFlagBits with code 74, which in turn runs
      // loadMapRegions(true).
      if (b != 106) {
         hasFlagBits(92, 74, -29);
      }

      cachedLabel = null;
   }

   /**
    * Empties resourceCache with clear(true), unlike removeEntry, which ages a single key.
    */
   final void trimCache(byte b) {
      int unused = -89 % ((9 - b) / 37);
      synchronized (this.resourceCache) {
         this.resourceCache.clear(true);
      }

      ++trimCount;
   }

   /**
    * How many regions in view still wait for their map file: 0 once every file of the scene has
    * arrived (the scene's loading box stays up until then).
    */
   final int getStatus(int guard) {
      int missing = 0;
      // Before loadMapRegions has filled the tables they are null, and the count is 0.
      if (RegionGroups.mapGroupIds != null && SeedHasher.mapFileData != null) {
         for (int i = 0; i < RegionGroups.mapGroupIds.length; i++) {
            // Slots with group id -1 have no file to wait for and are skipped.
            if (RegionGroups.mapGroupIds[i] != -1 && SeedHasher.mapFileData[i] == null) {
               missing++;
            }
         }
      }
      return missing;
   }

   /**
    * Measures the label text from LabelText.build with SpriteFonts.font, after adding image tags
    * for icon ids taken from the entry's item, NPC or object; an enabled entry adds the marker
    * sprite width plus 4.
    */
   static final int measureLabelWidth(MenuEntryCachedNode node, int i) {
      int unused = -62 / ((i - 16) / 42);
      ++labelCount;
      String string = LabelText.build(-11382, node);
      int[] icons = null;
      // The first matching case wins: a known sizeB uses timeStamp as the item id, then
      // heightValue when not -1, then an NPC action, then the object case.
      if (VorbisStreamNode.isKnownFormat(node.sizeB, (byte) 124)) {
         icons = StandardSprite.itemLoader.getItemDefinition(-11, (int)node.timeStamp).extraModelIds;
      } else if (node.heightValue != -1) {
         icons = StandardSprite.itemLoader.getItemDefinition(-11, node.heightValue).extraModelIds;
      } else if (NpcActions.isNpcAction(node.sizeB, (byte) 100)) {
         // An NPC missing from npcTable leaves icons null, so only the text is measured.
         NpcNode npcNode = (NpcNode) NpcTableHolder.npcTable.get((int)node.timeStamp, true);
         if (npcNode != null) {
            Npc npc = npcNode.linkedNpc;
            NpcDefinition npcdefinition = npc.definition;
            if (npcdefinition.morphIds != null) {
               // Morphing can return null, which also leaves icons null.
               npcdefinition = npcdefinition.getMorphedDefinition((byte) 79, GameState.varProvider);
            }

            if (npcdefinition != null) {
               icons = npcdefinition.iconIds;
            }
         }
      } else if (FloatAudioRotation.isSpecialCode(-128, node.sizeB)) {
         // The object id is timeStamp's upper 32 bits with the sign bit masked off.
         ObjectDefinition objectdefinition = PacketBuffer.objectDefinitionLoader.getObjectDefinition((int)(node.timeStamp >>> 32 & 2147483647L), -74);
         if (objectdefinition.morphIds != null) {
            objectdefinition = objectdefinition.getMorphedDefinition(GameState.varProvider, -1);
         }

         if (objectdefinition != null) {
            icons = objectdefinition.extraIds;
         }
      }

      if (icons != null) {
         string = new StringBuilder(String.valueOf(string)).append(GraphicsBuffer.buildImageTags(icons, 95)).toString();
      }

      int width = SpriteFonts.font.width(string, true, GraphicsToolkit.iconSprites);
      if (node.enabled) {
         width += MenuSprites.markerSprite.getWidth() + 4;
      }

      return width;
   }

   /**
    * A null archive is accepted here with entryCount 0, but a getDefinition miss and markKeptVarps
    * both dereference the archive.
    */
   MapRegionCache(SceneSettings sceneSettings, int unused, ArchiveCache2 archive) {
      this.archive = archive;
      if (this.archive != null) {
         this.entryCount = this.archive.getFileCount((byte)-82, 16);
      } else {
         this.entryCount = 0;
      }
   }
}
