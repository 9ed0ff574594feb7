/**
 * Holds one static scripted-camera flag, false at start.
 */
public class NodeCameraFlags {
   // Set on the tick the scripted camera reaches the end of its path (GLXIndexBuffer).
   static boolean justFinished;
}
