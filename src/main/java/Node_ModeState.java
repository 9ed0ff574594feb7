/**
 * Holds one shared int that starts at 0 when the class loads.
 */
public class Node_ModeState {
   // World map view y, moved towards CameraState.spriteIndex (CameraStateImpl).
   static int lastMode;
}
