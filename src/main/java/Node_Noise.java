/**
 * Wraps one SeedHasher call as two-dimensional noise; the guard must be -1 to get a real value.
 */
public class Node_Noise {
   /**
    * Integer noise of grid point (x, y), 0 to 255: SeedHasher.computeHash of x seeded with y. Any
    * guard other than -1 gives 0.
    */
   static final int noiseAt(int y, int guard, int x) {
      if (guard != -1) {
         return 0;
      }
      return SeedHasher.computeHash(x, -1584834189, y);
   }
}
