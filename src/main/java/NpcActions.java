/**
 * A single check on menu action types; the unused byte plays no part.
 */
public class NpcActions {
   /**
    * True for the menu action types InteractionBase.addNpcMenuEntries gives NPC entries: the
    * options 19, 3, 21, 53 and 22, examine 1002 and use-on 25, with or without the 2000 that
    * moves an option down the menu.
    */
   static final boolean isNpcAction(int type, byte unused) {
      // For example, 2019 drops to 19 and matches, while 1002 stays below 2000 and matches as it
      // is.
      if (type >= 2000) {
         type -= 2000;
      }
      return type == 19 || type == 3 || type == 21 || type == 53 || type == 22 || type == 1002 || type == 25;
   }
}
