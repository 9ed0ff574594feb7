/**
 * Holds one shared int, 0 at class load.
 */
public class Node_SearchResults {
   // Items found by the last item search; -1 when there were too many (ItemSearch).
   static int resultCount;
}
