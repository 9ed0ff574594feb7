/**
 * Holds one shared int counter, starting at 0.
 */
public class Node_MoveStats {
   // Path checks made by TileFlags.
   static int moveCount;
}
