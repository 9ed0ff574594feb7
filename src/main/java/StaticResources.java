/**
 * Holds shared static resources and a reset that clears them.
 */
public class StaticResources {
    public static void reset(int hash) {
        StaticResources.frameRenderer = null;
        StaticResources.dataStore = null;
        // archive and flagCache are cleared only for hash 18814; the other two are cleared on
        // every call.
        if (18814 == hash) {
            StaticResources.archive = null;
            StaticResources.flagCache = null;
        }
    }


    static FlagCache flagCache = new FlagCache(true);
    static ArchiveCache2 archive = null;
    static FrameRenderer frameRenderer = new FrameRenderer(2, 4, 4, 0);
    static DataStore dataStore;
}
