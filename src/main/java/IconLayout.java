/**
 * Holds optional per-icon vertical offsets as a static array, null by default.
 */
public class IconLayout {
   // Vertical offsets of the icons drawn in labels; null draws them unshifted.
   static int[] iconOffsets;
}
