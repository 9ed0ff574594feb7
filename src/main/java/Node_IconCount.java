/**
 * Holds one shared int counter that starts at 0.
 */
public class Node_IconCount {
   // Minimap icons found by the last minimap build.
   static int entryCount;
}
