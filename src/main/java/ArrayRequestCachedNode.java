/**
 * Serves a request whose payload arrives as one byte array. Progress jumps from 0 to 100 when
 * pending clears, and getData throws until then and afterwards returns the stored array. Both
 * calls bump static counters, and a false flag nulls the shared settings.
 */
public class ArrayRequestCachedNode extends RequestCachedNode {
   static int dataCalls;
   static SceneSettings settings;
   protected CacheKey cacheKey;
   static int progressCalls;
   protected int size;
   protected byte[] data;

   @Override
   final int getProgress(boolean flag) {
      ++progressCalls;
      if(!flag) {
         settings = null;
      }

      if(pending) {
         return 0;
      } else {
         return 100;
      }
   }

   @Override
   final byte[] getData(boolean flag) {
      if(!flag) {
         settings = null;
      }

      ++dataCalls;
      if(pending) {
         throw new RuntimeException();
      } else {
         return data;
      }
   }

   static {
      dataCalls = 0;
      progressCalls = 0;
      settings = new SceneSettings("game3", "Game 3", 2);
   }

   public static void clearMode(int mode) {
      if(mode >= -76) {
         settings = null;
      }

      settings = null;
   }
}
