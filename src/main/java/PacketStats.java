/**
 * Keeps one static counter, zero at start, shared through the class with no instance.
 */
public class PacketStats {
   // Player option packets sent (CachedNodeKeyed).
   static int sentCount;
}
