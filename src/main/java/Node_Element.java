/**
 * Holds a shared table of 200 ints, all 0 at class load.
 */
public class Node_Element {
   // State of each entry of the entry list, parallel to its names (Node_TvStream).
   static int[] entryStates = new int[200];
}
