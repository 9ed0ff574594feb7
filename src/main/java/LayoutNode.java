/**
 * A single static int, zero until set.
 */
public class LayoutNode {
   // Height of the area the styled tooltip box is aligned in.
   static int defaultHeight;
}
