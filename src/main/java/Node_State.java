/**
 * Holds one shared int counter, 0 at class load.
 */
public class Node_State {
   // Counter reset by ResetManager.
   static int counter;
}
