/**
 * A fixed table of 200 ids, allocated at class load, all zero.
 */
public class IntTable {
   // Ids in the entry list, parallel to the names (Node_TvStream).
   static int[] entryIds = new int[200];
}
