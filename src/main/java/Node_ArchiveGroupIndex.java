/**
 * Maps a definition id to its archive group through Node_TextureFaces.getUpperBits, but only for
 * the expected guard value.
 */
public class Node_ArchiveGroupIndex {
   /**
    * Group of a definition id in an archive of 256 files per group. Any guard other than -103
    * gives 0.
    */
   static final int getGroup(int id, byte guard) {
      if (guard != -103) {
         return 0;
      }
      return Node_TextureFaces.getUpperBits(id, 65535);
   }
}
