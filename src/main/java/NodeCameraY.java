/**
 * Holds the camera Y as one static int, 0 at start.
 */
public class NodeCameraY {
   // Y of the camera (CachedNodeTemplate).
   static int cameraY;
}
