/**
 * A single shared flag, true from class load until another class clears it.
 */
public class Node_DisplayOptions {
   // Whether the minimap markers are drawn (CameraStateImpl).
   static boolean showMarkers = true;
}
