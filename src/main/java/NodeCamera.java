/**
 * Holds the camera pitch as one static int, 0 at start.
 */
public class NodeCamera {
   // Camera pitch, reset with the scene (CachedNodeKeyed.resetSceneState).
   static int cameraPitch;
}
