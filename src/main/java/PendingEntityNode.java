/**
 * Keeps one static counter, zero at start, shared through the class.
 */
public class PendingEntityNode {
   // Models that were not ready when asked for.
   static int missingModelCount;
}
