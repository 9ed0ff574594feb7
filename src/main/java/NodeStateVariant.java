/**
 * Holds one static int, starting at -1.
 */
public class NodeStateVariant {
   // Value reset to -1 on logout (GLXVertexBuffer).
   static int unusedValue = -1;
}
