/**
 * Holds one saved camera pitch as a static int, 0 at start.
 */
public class NodeOffset {
   // Camera pitch angle saved on a scene reset (CachedNodeKeyed.resetSceneState).
   static int lastOffset;
}
