/**
 * Holds one static time value as a long, 0 at start.
 */
public class NodeTimestamp {
   // Time of the last timed node; 0 after logout (GLXVertexBuffer).
   static long lastTime;
}
