/**
 * Holds the head of a shared free list as a static.
 */
public class MobileLinkPool {
   // Free PooledMobileLink nodes, linked through next (PooledMobileLink.pushToPool).
   static PooledMobileLink head;
}
