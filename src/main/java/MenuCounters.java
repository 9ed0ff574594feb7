/**
 * Keeps one shared counter as a static for other code to update.
 */
public class MenuCounters {
   // Attack options added to the menu for NPCs (InteractionBase.addNpcMenuEntries).
   static int attackEntryCount;
}
