public class Node_TextureOp_IconKeys {
   // Object definition key of each minimap icon found by Node_TextureOp_Wave.buildMinimap.
   static int[] definitionKeys = new int[1000];
}
