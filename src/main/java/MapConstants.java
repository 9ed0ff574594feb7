/**
 * Holds one shared int, 8 at start; not final.
 */
public class MapConstants {
   // Tiles per side of one minimap block; 104 scene tiles make 13 blocks.
   static int blockSize = 8;
}
