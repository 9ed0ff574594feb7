/**
 * Keeps one static int, zero until set, shared through the class.
 */
public class PixelSource {
   // The music's level: a track plays at it, a fade-in goes up to it (BitPackedFlags).
   static int spareCounter;
}
