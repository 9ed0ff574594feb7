/**
 * Holds one static int taken from the scripted camera path.
 */
public class NodeCameraState {
   // Value on the scripted camera path at the current point (GLXIndexBuffer).
   static int cameraFlag;
}
