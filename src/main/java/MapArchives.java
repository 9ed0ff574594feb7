/**
 * Holds one shared archive reference, null until it is assigned.
 */
public class MapArchives {
   // Archive of the map regions (m, l, n, um and ul groups).
   static ArchiveCache2 mapsArchive;
}
