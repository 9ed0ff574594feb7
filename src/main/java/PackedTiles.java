/**
 * Keeps an optional per-tile value grid and reads it with 0 as the fallback when no grid is
 * loaded.
 */
public class PackedTiles {
   // Packed low detail value per tile, by x then y; null when none is loaded.
   static int[][] values;

   /**
    * The packed low detail value of tile (x, y), or 0 when none is loaded.
    */
   static final int getPacked(int x, int y) {
      if (values != null) {
         return values[x][y];
      }
      return 0;
   }
}
