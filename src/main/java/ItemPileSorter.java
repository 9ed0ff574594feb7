/**
 * Splices a node into a doubly linked list just ahead of a given node, detaching it from its
 * current list first so it sits in one list only.
 */
public class ItemPileSorter {
   /**
    * Links item into other's list just before other, unlinking it from any list first. Any guard
    * other than 119 does nothing.
    */
   static final void insertBefore(Node other, Node item, byte guard) {
      if (guard != 119) {
         return;
      }
      if (item.prev != null) {
         item.unlink(1976);
      }
      item.prev = other.prev;
      item.next = other;
      item.prev.next = item;
      item.next.prev = item;
   }
}
