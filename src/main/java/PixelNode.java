/**
 * Holds one static two-dimensional int table, null until something assigns it.
 */
public class PixelNode {
   // Loaded image, by x then y (ItemDefinition.getPixel); null when none.
   static int[][] pixels;
}
