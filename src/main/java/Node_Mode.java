/**
 * Holds one shared int, 0 at class load.
 */
public class Node_Mode {
   // Current camera type (Node_ClanUpdate_Index compares it with CameraSettingsState.typeFlags).
   static int currentMode;
}
