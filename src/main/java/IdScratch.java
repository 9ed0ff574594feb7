/**
 * Holds a shared one-element int array reused for buffer id output.
 */
public class IdScratch {
   // One-slot array for glGenBuffersARB.
   static int[] scratchIds = new int[1];
}
