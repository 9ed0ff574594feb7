/**
 * Loads Hitmark definitions from a primary archive file and keeps them in a 64-entry local
 * ResourceCache, beside a 20-entry shared cache that is aged and cleared along with it.
 * getDefinition is the main path: a cache hit returns at once, and a miss reads bytes under the
 * archive's lock, decodes them into a new Hitmark and stores it. clearCaches, removeEntry and
 * dispose lock one cache at a time before touching it. The static helpers map texture coordinate
 * modes, check format codes and reset static arrays, and several of them null intCache when given
 * an unexpected byte.
 */
public class ArchiveCache {
   static int refreshCallCount;
   protected ResourceCache sharedCache = new ResourceCache(20);
   protected ArchiveCache2 secondaryFile;
   private ArchiveCache2 primaryFile;
   static int clearCallCount;
   static int decodeCallCount;
   static int checkCallCount;
   static int loadCallCount;
   static RavenNode[] nodeCache = new RavenNode[1024];
   static int resetAllCallCount;
   static int typeCallCount;
   private ResourceCache localCache = new ResourceCache(64);
   static int flushCallCount;
   static int[] intCache;
   // Texture row positions scaled to 0..4096, set by AngleTableA.setSize.
   static int[] rowPositions;
   // The NPCs known to the client, in the order they came into view; ViewState.npcCount of them.
   static NpcLink[] npcNodes = new NpcLink[32768];
   static int disposeCallCount;

   /**
    * Looks up the keyed cached node for i and sets its expiry to 4.
    */
   static final void flushEntry(int i, int i_0_) {
      int pad = 126 % ((i_0_ - 61) / 46);
      ++flushCallCount;
      CachedNodeKeyed entry = GLDrawableModel.getCachedNode(i, 4, -1428737160);
      entry.setExpiry(4);
   }

   static final CameraReset2 loadArchiveFile(ArchiveCache2 archive, int group, int file, boolean checkFormat) {
      ++decodeCallCount;
      // getFile takes the file before the group, the reverse of this method's parameter order.
      byte[] data = archive.getFile(file, group);
      if(data == null) {
         return null;
      } else {
         if(!checkFormat) {
            // The result is discarded; the only effect is that intCache is set to null, because 37
            // is not 32.
            isValidFormat((byte)37, 36);
         }

         return new CameraReset2(data);
      }
   }

   /**
    * The local cache is always cleared of persistent entries, but the shared cache is cleared only
    * when mode is above 102.
    */
   final void clearCaches(int mode) {
      ++clearCallCount;
      synchronized(this.localCache) {
         this.localCache.clearPersistent(-99);
      }

      if(mode > 102) {
         synchronized(this.sharedCache) {
            this.sharedCache.clearPersistent(-103);
         }
      }

   }

   /**
    * Ages the local cache by age on every call, and ages the shared cache by the same amount only
    * when shared is true.
    */
   final void removeEntry(boolean shared, int age) {
      ++refreshCallCount;
      synchronized(this.localCache) {
         this.localCache.ageEntries(age, 21533);
      }

      synchronized(this.sharedCache) {
         if(shared) {
            this.sharedCache.ageEntries(age, 21533);
         }

      }
   }

   final Hitmark getDefinition(int archiveId, int key) {
      ++loadCallCount;
      synchronized(this.localCache) {
         Hitmark definition = (Hitmark)this.localCache.getCached(false, key);
         if(definition != null) {
            return definition;
         }
      }

      byte[] data;
      synchronized(this.primaryFile) {
         data = this.primaryFile.getFile(archiveId, key);
      }

      // When the archive has no data for this key, an undecoded Hitmark is still cached, so later
      // calls return that default object without reading the archive again.
      Hitmark definition = new Hitmark();
      definition.cache = this;
      if(data != null) {
         definition.decode((byte)-123, new Buffer(data));
      }

      synchronized(this.localCache) {
         // The second argument passed to put is archiveId plus 61.
         this.localCache.put(key, archiveId + 61, definition);
         return definition;
      }
   }

   static final void resetEntries(byte b) {
      if(b != 7) {
         nodeCache = null;
      }

      // Sets the first 100 entries of PendingRedraw.flags to true, whatever b is.
      for(int i = 0; i < 100; ++i) {
         PendingRedraw.flags[i] = true;
      }

      ++resetAllCallCount;
   }

   final void dispose(byte b) {
      ++disposeCallCount;
      if(b > -22) {
         this.localCache = null;
      }

      // Each cache is emptied with clear(true) under its own lock, the local cache first and then
      // the shared one.
      synchronized(this.localCache) {
         this.localCache.clear(true);
      }

      synchronized(this.sharedCache) {
         this.sharedCache.clear(true);
      }
   }

   // Maps a texture coordinate generation mode to its GL constant.
   static final int getGlTarget(TexCoordGenMode target, int expected) {
      // Any expected value other than 34066 also sets intCache to null through isValidFormat.
      if(expected != 34066) {
         isValidFormat((byte)-110, 88);
      }

      ++typeCallCount;
      // The target is compared by identity: eyeLinear gives 9216, normalMap 34065 and
      // reflectionMap 34066, and any other object throws IllegalArgumentException.
      if(JewelQueueNode.eyeLinear == target) {
         return 9216;
      } else if(target != MathUtil.normalMap) {
         if(target == Layer.reflectionMap) {
            return 34066;
         } else {
            throw new IllegalArgumentException();
         }
      } else {
         return 34065;
      }
   }

   static final boolean isValidFormat(byte b, int format) {
      if(b != 32) {
         intCache = null;
      }

      ++checkCallCount;
      // Returns true only for format 3 or 4, for example 3 gives true and 5 gives false.
      return format != 3 && format != 4?false:true;
   }

   /**
    * nodeCache is always set to null, and intCache is nulled too once threshold reaches 75.
    */
   public static void resetStatics(int threshold) {
      nodeCache = null;
      if(threshold >= 75) {
         intCache = null;
      }
   }

   ArchiveCache(SceneSettings settings, int index, ArchiveCache2 primary, ArchiveCache2 secondary) {
      this.secondaryFile = secondary;
      this.primaryFile = primary;
      // Only the two archive files are stored; the file count returned here is discarded, and
      // settings and index are not kept.
      this.primaryFile.getFileCount((byte)-82, 46);
   }
}
