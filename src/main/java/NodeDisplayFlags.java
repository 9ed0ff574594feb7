/**
 * Holds one static display flag, false at start.
 */
public class NodeDisplayFlags {
   // Set when the game area is drawn shifted by the window margins.
   static boolean offsetsEnabled;
}
