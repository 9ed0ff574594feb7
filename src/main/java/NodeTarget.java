/**
 * Holds one static X coordinate, 0 at start.
 */
public class NodeTarget {
   // X the audio listener pointed at when the scene was reset (CachedNodeKeyed).
   static int currentX;
}
