/**
 * Keeps one static counter, zero at start, shared through the class.
 */
public class PlaneState {
   // Users of FetchCacheB.cache; it is dropped when the count falls to 0 (ResetManager).
   static int depth;
}
