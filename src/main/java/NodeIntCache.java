/**
 * Holds one static int array, null until something assigns it.
 */
public class NodeIntCache {
   // Values dropped on logout (GLXVertexBuffer).
   static int[] values;
}
