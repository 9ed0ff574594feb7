/**
 * Caches SpriteLoader objects decoded from group 34 of one archive, keyed by file id, next to a
 * second ResourceCache that is reset, aged, cleared and emptied together with it. On a miss,
 * getEntry reads the file, decodes it and stores the result, so later calls for that key skip the
 * archive. Each cache and the archive is locked on its own object, and no two of these locks are
 * held at once. The static counters count calls to each method.
 */
public class DualCache {
   static int clearCount;
   static int removeCount;
   private ResourceCache spriteCache = new ResourceCache(64);
   static int mode = 0;
   static int resizeCount;
   static int getCount;
   protected ArchiveCache2 fallbackArchive;
   static ArchiveCache2 sharedArchive;
   static byte[][][] sharedData;
   static int releaseCount;
   private ArchiveCache2 spriteArchive;
   static int trimCount;
   protected ResourceCache secondaryCache = new ResourceCache(64);

   /**
    * The cache lock is released while the archive is read and the sprite decoded, then taken again
    * for the put, so the archive read does not block cache users.
    */
   final SpriteLoader getEntry(int key, int check) {
      ++getCount;
      SpriteLoader sprite;
      synchronized (this.spriteCache) {
         sprite = (SpriteLoader)this.spriteCache.getCached(false, key);
      }

      if (sprite != null) {
         return sprite;
      } else {
         byte[] bytes;
         synchronized (this.spriteArchive) {
            bytes = this.spriteArchive.getFile(34, key);
            int unused = 36 % ((check - -49) / 35);
         }

         sprite = new SpriteLoader();
         sprite.cache = this;
         // With no file in the archive, an undecoded loader is still stored, so later calls get it
         // from the cache without reading again.
         if (bytes != null) {
            sprite.readSpriteData(new Buffer(bytes), -1);
         }

         synchronized (this.spriteCache) {
            this.spriteCache.put(key, 123, sprite);
            return sprite;
         }
      }
   }

   // Quicksort of the range lo..hi by descending depth
   static final void sortByDepth(Animable[] animables, int lo, int hi) {
      if(lo >= hi) {
         return;
      }

      // The middle element is the pivot; swapping it to hi keeps it out of the scan over lo..hi-1.
      int mid = (lo + hi) / 2;
      int store = lo;
      Animable pivot = animables[mid];
      animables[mid] = animables[hi];
      animables[hi] = pivot;
      int pivotDepth = pivot.depth;

      for(int scan = lo; scan < hi; ++scan) {
         // Deeper elements move to the front, giving descending order. The (scan & 1) term raises
         // the bar by one at odd indices: with pivotDepth 10, a depth of 11 at scan 2 moves
         // forward, but at scan 3 it stays behind.
         if(animables[scan].depth > pivotDepth + (scan & 1)) {
            Animable tmp = animables[scan];
            animables[scan] = animables[store];
            animables[store++] = tmp;
         }
      }

      // store is now the number of deeper elements, so the pivot lands at its final index and both
      // recursive calls leave it out.
      animables[hi] = animables[store];
      animables[store] = pivot;
      sortByDepth(animables, lo, store - 1);
      sortByDepth(animables, store + 1, hi);
   }

   /**
    * The old cache instances are replaced, not cleared; a thread already inside a synchronized
    * block keeps working on the instance it locked.
    */
   final void resetCaches(int secondarySize, int check, int primarySize) {
      if (check != 14906) {
         trimCaches(106);
      }

      ++resizeCount;
      this.spriteCache = new ResourceCache(primarySize);
      this.secondaryCache = new ResourceCache(secondarySize);
   }

   /**
    * Ages entries for key in each cache in turn, each under its own lock.
    */
   final void removeEntry(int key, byte b) {
      synchronized (this.spriteCache) {
         this.spriteCache.ageEntries(key, 21533);
      }

      int unused = -27 / ((b - 34) / 57);
      ++removeCount;
      synchronized (this.secondaryCache) {
         this.secondaryCache.ageEntries(key, 21533);
      }
   }

   final void clearCaches(int i) {
      synchronized (this.spriteCache) {
         if (i != -31541) {
            clearStatics(13);
         }

         this.spriteCache.clearPersistent(-105);
      }

      ++clearCount;
      synchronized (this.secondaryCache) {
         this.secondaryCache.clearPersistent(-100);
      }
   }

   /**
    * Calls clear(true) on both caches; only i == 1 skips the resetCaches call, which runs while
    * the first cache is still locked.
    */
   final void trimCaches(int i) {
      ++trimCount;
      synchronized (this.spriteCache) {
         this.spriteCache.clear(true);
         if (i != 1) {
            resetCaches(-84, 57, -126);
         }
      }

      synchronized (this.secondaryCache) {
         this.secondaryCache.clear(true);
      }
   }

   /**
    * Nulls the shared archive and data so they no longer hold references.
    */
   public static void clearStatics(int i) {
      sharedData = null;
      sharedArchive = null;
      if (i != 26861) {
         sortByDepth(null, -16, 87);
      }
   }

   static final void releaseAll(int i) {
      ++releaseCount;

      // Walks the shared request list with first/next until null, passing each requestId to
      // TileFlags.clearNodeByKey.
      for(Node_StreamRequest node = (Node_StreamRequest) RequestTable.requests.first(-62); node != null; node = (Node_StreamRequest) RequestTable.requests.next(-21068)) {
         TileFlags.clearNodeByKey(20, node.requestId);
      }

      if (i != 2) {
         mode = -82;
      }
   }

   /**
    * spriteArchive must be non-null: it is dereferenced here and locked in getEntry. sceneSettings
    * is not kept.
    */
   DualCache(SceneSettings sceneSettings, int unused, ArchiveCache2 spriteArchive, ArchiveCache2 fallbackArchive) {
      this.spriteArchive = spriteArchive;
      this.fallbackArchive = fallbackArchive;
      this.spriteArchive.getFileCount((byte)-82, 34);
   }
}
