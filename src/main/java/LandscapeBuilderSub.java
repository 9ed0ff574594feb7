/**
 * Combines three noise octaves into one ground value, weighting the coarse cells most so broad
 * shapes outweigh fine detail, then clamps the result.
 */
public class LandscapeBuilderSub {
   /**
    * Smooth ground noise for tiles without a stored height: three octaves of ItemSearch.smoothNoise
    * (cell sizes 8, 4 and 2, weighted 4, 2 and 1), mapped onto 10..60. A false guard gives 0.
    */
   static final int getNoise(boolean guard, int y, int x) {
      if (!guard) {
         return 0;
      }
      int coarse = ItemSearch.smoothNoise(x, 8, y, (byte) -2);
      int middle = ItemSearch.smoothNoise(x, 4, y, (byte) -2);
      int fine = ItemSearch.smoothNoise(x, 2, y, (byte) -2);
      int sum = coarse * 4 + middle * 2 + fine;
      // Example: all three octaves at 255 give a sum of 1785 and 10 + 1785 * 50 / 1785 = 60; all
      // at zero give 10.
      int noise = 10 + sum * 50 / (7 * 255);
      if (noise < 10) {
         noise = 10;
      } else if (noise > 60) {
         noise = 60;
      }
      return noise;
   }
}
