/**
 * A holder class: one static array, with no methods of its own.
 */
public class IndexTableSet {
   // Index tables set by IndexedClassResolver.setIndexTables; null when cleared.
   static int[] tables;
}
