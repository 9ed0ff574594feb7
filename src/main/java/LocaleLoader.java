/**
 * Holds one shared archive reference, which stays null until it is assigned.
 */
public class LocaleLoader {
   // One of the cache archives, dropped with the others by GameStateManager.
   static ArchiveCache2 archive;
}
