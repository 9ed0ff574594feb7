/*
 * Renderer variant with no texture-stage setup of its own. Its update, flush, reset and ready
 * methods mostly just count calls. submitTarget binds the given texture and sets the texture mode.
 * The static helpers pull the next ready node from two queues, advance cached mobile animations
 * and null out shared static state.
 */
import java.util.zip.CRC32;

public class AbstractRenderer_Basic extends AbstractRenderer {
   static HashTable cacheTable = new HashTable(32);
   static int resetCount;
   static int[] pairValues = new int[2];
   static CRC32 checksum = new CRC32();
   static IncomingPacket incomingPacket = new IncomingPacket(55, -2);
   static int flushCount;
   static int setupCount;
   static int spareCount;
   static int updateCount;
   static int submitCount;
   static int fetchCount;
   static int readyCount;
   static boolean released;
   static int cleanupCount;

   @Override
   final void updateState(byte check, int texture, int flags) {
      if (check == 90) {
         ++updateCount;
      }

   }

   static final CachedNodeKeyed nextReadyNode(byte dummy) {
      // Any dummy of -47 or above returns null without touching either queue.
      if(dummy >= -47) {
         return null;
      } else {
         ++fetchCount;

         // The persistent queue takes priority; a node found there is unlinked from both lists and
         // returned at once.
         CachedNodeKeyed referenceNode = (CachedNodeKeyed)PersistentQueue.queue.head(true);
         if(referenceNode != null) {
            referenceNode.unlink(1976);
            referenceNode.unlink2(-24134);
            return referenceNode;
         }

         // delayed nodes are taken once due, until one flagged in the top bit is reached
         do {
            referenceNode = (CachedNodeKeyed)FetchCacheB.queue.head(true);
            if(referenceNode == null) {
               return null;
            }

            if(referenceNode.getKey((byte)90) > Clock.now(14080)) {
               return null;
            }

            referenceNode.unlink(1976);
            referenceNode.unlink2(-24134);
         } while((referenceNode.timestamp & Long.MIN_VALUE) == 0L);

         return referenceNode;
      }
   }

   @Override
   final void flushState(int check) {
      if (check == -2) {
         ++flushCount;
      }

   }

   public static void releaseCaches(int dummy) {
      // After this call these static references are null. released is set only when dummy is not
      // 32.
      cacheTable = null;
      pairValues = null;
      if(dummy != 32) {
         released = true;
      }

      incomingPacket = null;
      checksum = null;
   }

   @Override
   final void setupState(boolean enabled, byte check) {
      ++setupCount;
      if (check >= -44) {
         // Passing a null target unbinds the texture and sets texture mode -55.
         this.submitTarget(-55, (byte)-50, (TextureInterface)null);
      }

   }

   @Override
   final boolean isReady(byte check) {
      ++readyCount;
      // Both branches give false, so this renderer never reports ready.
      return check != 120 ? false : false;
   }

   @Override
   final void resetState(byte check, boolean enabled) {
      ++resetCount;
      if (check <= 82) {
         this.resetState((byte)-38, false);
      }

   }

   AbstractRenderer_Basic(GLXToolkit toolkit) {
      super(toolkit);
   }

   static final void updateMobiles(byte dummy) {
      ++cleanupCount;
      MobileCachedNode referenceNode = (MobileCachedNode)MobileCache.mobiles.getNextNode((byte)-84);
      if(dummy <= 66) {
         updateMobiles((byte)49);
      }

      // Each mobile is moved to the current tick's frame. Finished ones are unlinked and cleared,
      // and idle ones are refreshed. The cursor advances after any unlink.
      while(referenceNode != null) {
         Mobile_Animated entity = referenceNode.mobile;
         entity.setAnimFrame(Texture3D.tickCounter, 2048);
         if(entity.isAnimDone((byte)118)) {
            referenceNode.unlink(1976);
            entity.clearEntity(0);
         } else if(entity.isIdle((byte)119)) {
            InputStream_Tracker.refresh(entity, true);
         }

         referenceNode = (MobileCachedNode)MobileCache.mobiles.getPreviousCursor((byte)99);
      }

   }

   @Override
   final void submitTarget(int mode, byte check, TextureInterface target) {
      this.toolkit.setTexture(target, (byte)-19);
      ++submitCount;
      int dummy = -41 % ((18 - check) / 60);
      this.toolkit.setTextureMode(mode, (byte)90);
   }
}
