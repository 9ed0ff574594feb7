/**
 * Fills a fixed-point cosine table once at class load. Entries run from 65536 at index 0 through 0
 * at 4096 to -65535 at 8191, because the cast truncates toward zero.
 */
public class Node_SineTable {
   // Cosine over half a turn in 8192 steps, scaled by 65536: entry i is 65536 * cos(pi * i / 8192).
   // ItemSearch.interpolate turns it into a weight rising smoothly from 0 to 65536.
   static int[] sineTable = new int[8192];

   static {
      for (int i = 0; i < 8192; i++) {
         sineTable[i] = (int) (65536.0 * Math.cos(Math.PI * i / 8192.0));
      }
   }
}
