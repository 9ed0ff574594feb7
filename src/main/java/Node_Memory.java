/**
 * Holds one shared int, 0 until something assigns it.
 */
public class Node_Memory {
   // Memory the VM may use, in MB (AbstractRenderer_Animated).
   static int maxMemoryMb;
}
