/**
 * Serves a request whose payload fills a Buffer step by step. Progress is the written share of the
 * buffer's array less padding. getData returns that array only once pending is false and the
 * position has reached that usable end. A false flag makes it return null without counting.
 */
public class BufferRequestCachedNode extends RequestCachedNode {
   protected Buffer buffer;
   static int dataCalls;
   static int progressCalls;
   static int maxSize;
   protected int readOffset;
   protected byte padding;
   static ScratchCache scratch;

   public static void clearCache(byte check) {
      scratch = null;
      if(check < 90) {
         clearCache((byte) 3);
      }
   }

   static {
      dataCalls = 0;
      progressCalls = 0;
      maxSize = 1400;
   }

   @Override
   final int getProgress(boolean flag) {
      ++progressCalls;
      if(buffer == null) {
         return 0;
      } else {
         if(!flag) {
            scratch = null;
         }

         // Usable length is array length minus padding: position 700 in a 1400-byte array with
         // padding 0 gives 50.
         return buffer.position * 100 / (-padding + buffer.buffer.length);
      }
   }

   @Override
   final byte[] getData(boolean flag) {
      if(!flag) {
         return null;
      } else {
         ++dataCalls;
         if(pending || buffer.position < -padding + buffer.buffer.length) {
            throw new RuntimeException();
         } else {
            return buffer.buffer;
         }
      }
   }

   BufferRequestCachedNode() {
   }
}
