/**
 * Holds the camera Z as one static int, 0 at start.
 */
public class NodeCameraZ {
   // Z of the camera (CachedNodeTemplate).
   static int cameraZ;
}
