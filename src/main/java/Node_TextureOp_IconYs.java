public class Node_TextureOp_IconYs {
   // Tile y of each minimap icon found by Node_TextureOp_Wave.buildMinimap.
   static int[] tileYs = new int[1000];
}
