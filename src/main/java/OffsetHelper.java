/**
 * Turns a chunk-local tile by quarter turns and gives the tile's new y.
 */
public class OffsetHelper {
   /**
    * Y of chunk tile (x, y) after turning the 8 x 8 chunk by rotation quarter turns, the partner of
    * CacheKey.rotateIndex for x: 0 keeps y, 1 gives 7 - x, 2 gives 7 - y and 3 gives x. Only the
    * low two bits of rotation count.
    */
   static final int rotateOffset(int y, int rotation, int x, boolean unused) {
      // Masking comes first, so rotation 5 acts as 1 and rotation -1 acts as 3.
      rotation &= 3;
      if (rotation == 0) {
         return y;
      } else if (rotation == 1) {
         return 7 - x;
      } else {
         // For tile (2, 5) at rotation 2 this gives 7 - 5 = 2.
         return rotation == 2 ? 7 - y : x;
      }
   }
}
