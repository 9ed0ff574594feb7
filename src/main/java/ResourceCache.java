/*
 * Implements a cache keyed by long with a size budget: a HashTable maps keys to entries, and a
 * separate entry list orders them for eviction, aging and scans. usedSize holds the free budget;
 * it starts at capacity, putSized subtracts each new entry's size and evicts from the list head
 * until it is non-negative, and every unlink adds the size back. Entries start strong; ageEntries
 * swaps old ones for weakened copies, getCached turns a weakened hit strong again, and entries
 * whose value was collected are dropped when met.
 */
import java.awt.Dimension;

public class ResourceCache {
	static boolean tooltipMode;
	static boolean tooltipDirty;
	static boolean resourcesLoaded;
	static boolean menuOpen;
	static boolean lookupsEnabled;
	static boolean disabled;
   static int countCalls;
   static int lastState;
   private CameraConstants entries;
   private int capacity;
   private HashTable table;
   static int capacityCalls;
   static boolean flagA;
   static int touchCalls;
   static int foldCalls;
   static int clearCalls;
   static int getAnyCalls;
   static int putCalls;
   static int pollCalls;
   static int ageCalls;
   static int evictCalls;
   static boolean flagB;
   static int refreshCalls;
   static int getCalls;
   static int clearPersistentCalls;
   static int resetCalls;
   private int usedSize;
   static int usedSizeCalls;
   static int putSizedCalls;

   /**
    * Removes the entry stored under key, if there is one, and credits its size back. With the
    * expected guard -75, the divisor passed on is -75 ^ 0xFFFFFFF6 = 67.
    */
   private final void unlinkByKey(byte guard, long key) {
      ++touchCalls;
      if(guard != -75) {
         this.usedSize = 109;
      }

      CachedNode_Reference entry = (CachedNode_Reference)this.table.get(key, true);
      this.evictNode(guard ^ 0xFFFFFFF6, entry);
   }

   ResourceCache(int size) {
      this(size, size);
   }

   // Maps ligature characters to a plain letter; any other character yields 0.
   static final char foldLigature(char character, int guard) {
      ++foldCalls;
      if(character == 198) {
         return 'E';
      }

      if(character == 230) {
         return 'e';
      }

      if(character == 223) {
         return 's';
      }

      if(character == 338) {
         return 'E';
      }

      if(character == 339) {
         return 'e';
      }

      if(guard != 11843) {
         refreshDisplay((byte)42);
      }

      return '\0';
   }

   /**
    * Walks the entry list and counts the entries that are not soft.
    */
   final int countUnpinned(boolean resetCapacity) {
      if(resetCapacity) {
         this.capacity = 94;
      }

      ++countCalls;
      int count = 0;
      CachedNode_Reference entry = (CachedNode_Reference)this.entries.head(true);

      while(entry != null) {
         if(!entry.isSoft(-101)) {
            ++count;
         }

         entry = (CachedNode_Reference)this.entries.next(20);
      }

      return count;
   }

   /**
    * On a hit the entry goes back into the entry list with its age reset, so ageEntries starts
    * counting again. When skip is true the method returns null after the lookup.
    */
   final Object getCached(boolean skip, long key) {
      ++getCalls;
      CachedNode_Reference entry = (CachedNode_Reference)this.table.get(key, true);
      if(entry == null) {
         return null;
      } else {
         Object value = entry.getValue(-1);
         if(skip) {
            return null;
         } else {
            if(value == null) {
               entry.unlink(1976);
               entry.unlink2(-24134);
               this.usedSize += entry.size;
            } else if(entry.isSoft(-36)) {
               CachedNode_Reference_Strong strongEntry = new CachedNode_Reference_Strong(value, entry.size);
               this.table.put(108, strongEntry, entry.key);
               this.entries.add(strongEntry, !skip);
               strongEntry.age = 0L;
               entry.unlink(1976);
               entry.unlink2(-24134);
            } else {
               this.entries.add(entry, true);
               entry.age = 0L;
            }

            return value;
         }
      }
   }

   /**
    * Each entry stored through put is charged a size of 1, so capacity acts as an entry count.
    */
   final void put(long key, int guard, Object value) {
      this.putSized(1, key, (byte)84, value);
      if(guard < 105) {
         lastState = 4;
      }

      ++putCalls;
   }

   final int getCapacity(byte guard) {
      if(guard < 115) {
         this.capacity = 104;
      }

      ++capacityCalls;
      return this.capacity;
   }

   /**
    * Returns the free budget that is left, not the sum of the stored sizes. A fresh cache of size
    * 10 returns 10.
    */
   final int getUsedSize(int guard) {
      ++usedSizeCalls;
      if(guard != 1) {
         lastState = 43;
      }

      return this.usedSize;
   }

   /**
    * Unlinks the entry from both the table and the list and credits its size; null is ignored.
    * |divisor| must be at least 51, otherwise divisor / 51 is zero.
    */
   private final void evictNode(int divisor, CachedNode_Reference entry) {
      if(entry != null) {
         entry.unlink(1976);
         entry.unlink2(-24134);
         this.usedSize += entry.size;
      }

      int ratio = 126 / (divisor / 51);
      ++evictCalls;
   }

   /**
    * When a canvas is bound, it is released, the display is reset, the canvas is sized for
    * fullscreen or to its current size, and it is then bound again. Otherwise a command carrying
    * the toolkit preference is queued. In both cases archive entries are reset and a redraw is
    * flagged.
    */
   static final void refreshDisplay(byte guard) {
      ++refreshCalls;
      if(guard <= 43) {
         foldLigature('\uffbd', 32);
      }

      if(WorldUtils.graphicsToolkit.isCanvasBound()) {
         WorldUtils.graphicsToolkit.releaseCanvas(GameInputStream.canvas);
         ProjectileCachedNode.resetDisplay(false);
         if(Node_Display_Mode.fullscreen) {
            Animable_Object_Static.fitFullscreen(1, GameInputStream.canvas);
         } else {
            Dimension dimension = GameInputStream.canvas.getSize();
            WorldUtils.graphicsToolkit.resizeCanvas(GameInputStream.canvas, dimension.width, dimension.height);
         }

         WorldUtils.graphicsToolkit.bindCanvas(GameInputStream.canvas);
      } else {
         TheoraStreamNode.queueCommand(2744, PreferencesNode.preferences.toolkitPreference.getValue(480102311), false);
      }

      ArchiveCache.resetEntries((byte)7);
      ActorController.redrawPending = true;
   }

   /**
    * Starts a fresh table iteration and returns the first value still alive. Collected entries it
    * passes are dropped and credited, and it returns null when none remain.
    */
   final Object getAny(int guard) {
      ++getAnyCalls;
      CachedNode_Reference entry = (CachedNode_Reference)this.table.first(-56);
      if(guard < 40) {
         lastState = 39;
      }

      while(entry != null) {
         Object value = entry.getValue(-1);
         if(value != null) {
            return value;
         }

         CachedNode_Reference cleared = entry;
         entry = (CachedNode_Reference)this.table.next(-21068);
         cleared.unlink(1976);
         cleared.unlink2(-24134);
         this.usedSize += cleared.size;
      }

      return null;
   }

   /**
    * Only a true confirm empties both structures and restores the full budget.
    */
   final void clear(boolean confirm) {
      if(confirm) {
         this.entries.clear(126);
         ++clearCalls;
         this.table.clear(-71);
         this.usedSize = this.capacity;
      }
   }

   /**
    * Does nothing unless referenceFactory is set. Each pass drops soft entries whose value is gone
    * and adds one to each strong entry's age. With maxAge 3, an untouched entry is weakened on its
    * fourth pass, when its age reaches 4.
    */
   final void ageEntries(int maxAge, int guard) {
      ++ageCalls;
      if(guard != 21533) {
         this.putSized(8, 51L, (byte)-89, (Object)null);
      }

      if(ClassResolver.referenceFactory != null) {
         CachedNode_Reference entry = (CachedNode_Reference)this.entries.head(true);

         while(entry != null) {
            if(entry.isSoft(-95)) {
               if(entry.getValue(guard - 21534) == null) {
                  entry.unlink(guard - 19557);
                  entry.unlink2(-24134);
                  this.usedSize += entry.size;
               }
            } else if(~((long)maxAge) > ~(entry.age += 1L)) {
               // Entries older than maxAge are replaced by a weakened copy.
               CachedNode_Reference weakened = ClassResolver.referenceFactory.weaken(entry, 8853);
               this.table.put(103, weakened, entry.key);
               // The weakened copy takes the old entry's place in the list, so eviction order is
               // kept, and its size stays charged.
               NodeLinker.insertBefore(weakened, (byte)90, entry);
               entry.unlink(guard - 19557);
               entry.unlink2(-24134);
            }

            entry = (CachedNode_Reference)this.entries.next(20);
         }

      }
   }

   /**
    * Continues the table iteration left by getAny or an earlier call and returns the next live
    * value. The expected guard -20302 yields the usual arguments -1, 1976 and -24134.
    */
   final Object pollOldest(int guard) {
      ++pollCalls;
      CachedNode_Reference entry = (CachedNode_Reference)this.table.next(-21068);

      while(entry != null) {
         Object value = entry.getValue(guard ^ 20301);
         if(value != null) {
            return value;
         }

         CachedNode_Reference cleared = entry;
         entry = (CachedNode_Reference)this.table.next(-21068);
         cleared.unlink(guard + 22278);
         cleared.unlink2(guard - 3832);
         this.usedSize += cleared.size;
      }

      if(guard != -20302) {
         return null;
      }

      return null;
   }

   final void clearPersistent(int guard) {
      CachedNode_Reference entry = (CachedNode_Reference)this.entries.head(true);

      while(entry != null) {
         if(entry.isSoft(-76)) {
            entry.unlink(1976);
            entry.unlink2(-24134);
            this.usedSize += entry.size;
         }

         entry = (CachedNode_Reference)this.entries.next(20);
      }

      ++clearPersistentCalls;
      if(guard >= -94) {
         this.getUsedSize(26);
      }
   }

   /**
    * Installs a new audio listener, clears the pending count and calls reset on each system in the
    * active list.
    */
   static final void resetEntities(byte guard) {
      if(guard != 63) {
         flagA = false;
      }

      ++resetCalls;
      Animable_Sound_Source.listener = new AudioListener(8);
      client.pendingCount = 0;
      EntityNodeSystem entity = (EntityNodeSystem)RegistryCachedNode.activeSystems.getNextNode((byte)-84);

      while(entity != null) {
         entity.reset();
         entity = (EntityNodeSystem)RegistryCachedNode.activeSystems.getPreviousCursor((byte)91);
      }

   }

   /**
    * Throws when size exceeds capacity. Any entry already under key is removed first so its charge
    * returns; then size is subtracted and head entries are evicted until the budget is
    * non-negative. Example: a budget of 3 and a size of 5 leave -2, so evictions continue until at
    * least 2 is credited back.
    */
   final void putSized(int size, long key, byte guard, Object value) {
      if(guard != 84) {
         this.putSized(-70, -128L, (byte)15, (Object)null);
      }

      ++putSizedCalls;
      if(~size < ~this.capacity) {
         throw new IllegalStateException("s>cs");
      } else {
         this.unlinkByKey((byte)-75, key);
         this.usedSize -= size;

         while(this.usedSize < 0) {
            CachedNode_Reference oldest = (CachedNode_Reference)this.entries.removeHead((byte)46);
            this.evictNode(-116, oldest);
         }

         CachedNode_Reference_Strong entry = new CachedNode_Reference_Strong(value, size);
         this.table.put(125, entry, key);
         this.entries.add(entry, true);
         entry.age = 0L;
      }
   }

   ResourceCache(int size, int buckets) {
      this.entries = new CameraConstants();
      this.usedSize = size;
      this.capacity = size;

      // Doubles the bucket count while it stays below the requested count and half the size.
      int bucketCount;
      // Example: size 100 with 64 buckets requested gives 64, and size 10 with 64 requested stops
      // at 8.
      for(bucketCount = 1; bucketCount + bucketCount < size && ~buckets < ~bucketCount; bucketCount += bucketCount) {
         ;
      }

      this.table = new HashTable(bucketCount);
   }

   static {
      flagB = false;
      flagA = false;
   }
}
