/**
 * Two static fields read as a pair, the index starting at -1 rather than zero.
 */
public class PendingAction {
   // Menu entry waiting to run, and its index in the menu (-1 for none).
   static Node pendingNode;
   static int pendingIndex = -1;
}
