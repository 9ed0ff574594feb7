/**
 * Keeps a static table of 2048 ints, one per player index, zero at start.
 */
public class PlayerLists {
   // Indices of the players outside the local area, counted by AbstractRenderer_Sub1.initCount.
   static int[] outsideIndices = new int[2048];
}
