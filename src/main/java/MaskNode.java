/**
 * Scans a byte grid for any nonzero byte within a rectangle, returning at the first one found.
 */
public class MaskNode {
   /**
    * True when any byte of the area is set in the grid buffer, sampling every pitch-th row: rows
    * of spanH bytes from index, with skip added after each sampled row (TileGridRenderer). Any
    * guard other than 4096 gives false.
    */
   static final boolean testMask(int index, int spanH, int skip, int spanW, int guard, int pitch, byte[] pixels) {
      if (guard != 4096) {
         return false;
      }
      for (int row = 0; row < spanW; row += pitch) {
         for (int column = 0; column < spanH; column++) {
            if (pixels[index++] != 0) {
               return true;
            }
         }
         // Only skip moves index between sampled rows, so with pitch above 1 it must also cover
         // the rows passed over.
         index += skip;
      }
      return false;
   }
}
