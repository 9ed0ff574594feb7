/**
 * Holds a shared texture-coordinate mode object and a clamp helper: with min 0 and max 10, 15
 * gives 10 and -3 gives 0.
 */
public class MathUtil {
   // Texture coordinate generation mode: normal map (GL 34065, see ArchiveCache.getGlTarget).
   static TexCoordGenMode normalMap = new TexCoordGenMode();

   /**
    * value held within min..max (min wins when they cross). Any guard other than 15989 returns
    * value unclamped.
    */
   static final int clamp(int value, int min, int guard, int max) {
      if (guard != 15989) {
         return value;
      }
      if (value > max) {
         value = max;
      }
      if (value < min) {
         value = min;
      }
      return value;
   }
}
