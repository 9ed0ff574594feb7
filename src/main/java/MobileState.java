/**
 * Holds one shared on/off flag, which starts as true.
 */
public class MobileState {
   // Whether the mobile effects are drawn (ThreadedStreamBuffer).
   static boolean enabled = true;
}
