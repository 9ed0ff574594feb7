/**
 * Static helpers for nodes and byte arrays: cloning a SaffronNode, unlinking entries from
 * KeystoneQueueNode.table by the id packed into their keys, and copying a byte prefix. Several of
 * them null the shared mapLoader when given an out-of-range guard.
 */
public class NodeUtil {
   static int iterateCallCount;
   static int cloneCallCount;
   static MapLoader mapLoader = new MapLoader();
   static int copyCallCount;
   static float scratchFloat;

   static final SaffronNode cloneNode(SaffronNode source, int limit) {
      ++cloneCallCount;
      // A limit of 23 or below returns null without copying; otherwise a copy of source, or a
      // fresh node when source is null, is configured with 9, 128, 0.
      if(limit <= 23) {
         return null;
      } else {
         SaffronNode copy = source != null?new SaffronNode(source):new SaffronNode();
         copy.configure(9, 128, 0);
         return copy;
      }
   }

   static final void forEachNodeWithId(int threshold, int id) {
      ++iterateCallCount;
      if(threshold <= 60) {
         mapLoader = null;
      }

      for(Node node = KeystoneQueueNode.table.first(117); node != null; node = KeystoneQueueNode.table.next(-21068)) {
         // The shift binds before the mask, so this compares bits 48 to 63 of the key with id; a
         // key of 0x0003000000000000 matches id 3, and sign bits are masked away.
         if((65535L & node.key >> 48) == id) {
            node.unlink(1976);
         }
      }

   }

   public static void resetSharedCache(byte b) {
      mapLoader = null;
      if(b < 110) {
         cloneNode(null, -121);
      }

   }

   /**
    * Returns a new array holding the first length bytes of source, so source must have at least
    * length elements.
    */
   static final byte[] copyBytes(int guard, int length, byte[] source) {
      ++copyCallCount;
      byte[] copy = new byte[length];
      ArrayUtils.copy(source, 0, copy, 0, length);
      if(guard >= -92) {
         mapLoader = null;
      }

      return copy;
   }
}
