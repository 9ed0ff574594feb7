/**
 * Holds one shared int, 0 at class load.
 */
public class Node_Render_Stats {
   // Render count sent with the player target packet (PlayerSelector).
   static int unusedRenderCount;
}
