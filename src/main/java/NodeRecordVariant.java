/**
 * Holds one static scripted-camera speed value, 0 at start.
 */
public class NodeRecordVariant {
   // Speed of the scripted camera at the start of the current segment (GLXIndexBuffer).
   static int cameraStartSpeed;
}
