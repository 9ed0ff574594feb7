/**
 * Removes a mobile from a packed array of tracked mobiles, keeping the order of the rest.
 */
public class MobileTracker {
   /**
    * Drops m from the tracked mobiles (the first DefinitionCache.unusedCount slots of
    * NodeCache2.mobiles), closing the gap so the slots stay packed.
    */
   static final void untrack(Mobile m) {
      if (NodeCache2.mobiles == null) {
         return;
      }
      for (int index = 0; index < DefinitionCache.unusedCount; index++) {
         // Mobiles are compared by identity, and only the first match is removed; e.g. removing
         // slot 1 of 3 moves slot 2 to 1 and nulls slot 2. A mobile not found leaves everything
         // unchanged.
         if (NodeCache2.mobiles[index] == m) {
            DefinitionCache.unusedCount--;
            for (int j = index; j < DefinitionCache.unusedCount; j++) {
               NodeCache2.mobiles[j] = NodeCache2.mobiles[j + 1];
            }
            NodeCache2.mobiles[DefinitionCache.unusedCount] = null;
            return;
         }
      }
   }
}
