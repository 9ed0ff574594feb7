/**
 * Keeps one static int, zero until set, shared through the class.
 */
public class PlanePosition {
   // Level of the tile the local player stands on (ModelLoader3.getCurrentTilePosition).
   static int tileLevel;
}
