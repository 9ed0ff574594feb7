/**
 * A single static count, zero at class load.
 */
public class LanguageNode {
   // NPC options added to the menu (InteractionBase.addNpcMenuEntries).
   static int menuEntryCount;
}
