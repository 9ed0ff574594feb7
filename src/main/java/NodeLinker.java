/**
 * Splices a CachedNode into a doubly linked list just ahead of a given node. before must already
 * be linked, because its previous is dereferenced; a node that is already linked is unlinked
 * first.
 */
public class NodeLinker {
   /**
    * Links node into before's cache list (the CachedNode links) just ahead of before, unlinking
    * it from any cache list first. Any guard other than 90 does nothing.
    */
   static final void insertBefore(CachedNode node, byte guard, CachedNode before) {
      if (guard != 90) {
         return;
      }
      if (node.previous != null) {
         node.unlink2(-24134);
      }
      node.previous = before.previous;
      node.next = before;
      node.previous.next = node;
      node.next.previous = node;
   }
}
