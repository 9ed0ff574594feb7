/**
 * Turns a world position into tile coordinates by shifting out nine bits and asks RegionState2 for
 * the ground height there; x 1300 becomes tile 2.
 */
public class HeightCalculator {
   /**
    * Ground height at world position x, z (512 units per tile) on level, read one level up over
    * bridge tiles (RegionState2.getLevelValue). Any guard other than 0 gives 0.
    */
   static final int getHeight(int level, int x, byte guard, int z) {
      if (guard != 0) {
         return 0;
      }
      return RegionState2.getLevelValue(x, x >> 9, level, z, z >> 9, (byte) 100);
   }
}
