/**
 * Holds one shared archive reference, null until assigned.
 */
public class Node_Loader_Archive {
   // Archive of the map data used by the minimap build (Node_TextureOp_Wave).
   static ArchiveCache2 archive;
}
