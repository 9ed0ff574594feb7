/**
 * A single shared flag, false from class load until something sets it.
 */
public class Node_Display_Mode {
   // Set while the client runs full screen.
   static boolean fullscreen;
}
