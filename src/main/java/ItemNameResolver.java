/**
 * Turns a numeric key into display text, choosing the lookup by which renderer object is passed
 * in. Param renderers fetch a ParamTable whose id is params[0] and read the string stored under
 * the key, item renderers return the item definition's name, and any other renderer gives null.
 */
public class ItemNameResolver implements ValueTextResolver {
   static int lastLookupType = -1;
   static int resolveCallCount;
   static int unusedCallCount;

   @Override
   public final String resolveText(long key, byte mode, int[] params, FrameRenderer renderer) {
      ++resolveCallCount;
      int guard = 61 % (-mode / 63);
      if(Dune.paramRenderer == renderer) {
         // params must hold at least one element on this path, because params[0] picks the table.
         ParamTable table = Opal.paramTableLoader.getDefinition(-27622, params[0]);
         // The long key is cast to int, so only its low 32 bits select the string.
         return table.getString((int)key, -101);
      } else if(renderer == Umber.itemRenderer || renderer == CedarLedger.itemNameRenderer) {
         ItemDefinition itemDefinition = StandardSprite.itemLoader.getItemDefinition(-11, (int)key);
         return itemDefinition.name;
      } else if(GLPlane.paramValueRenderer == renderer || OnyxNode.paramLabelRenderer == renderer || Wisteria.paramTextRenderer == renderer) {
         return Opal.paramTableLoader.getDefinition(-27622, params[0]).getString((int)key, -115);
      } else {
         return null;
      }
   }
}
