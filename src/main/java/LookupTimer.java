/**
 * Holds one shared long, zero until it is first set.
 */
public class LookupTimer {
   // Clock time at which the next host lookup may start.
   static long nextLookupTime;
}
