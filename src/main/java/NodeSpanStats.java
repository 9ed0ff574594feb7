/**
 * Holds one static span counter, 0 at start.
 */
public class NodeSpanStats {
   // Spans counted by CachedNodeKeyed.
   static int spanCount;
}
