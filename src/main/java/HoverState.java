/**
 * Holds one static id that starts at -1.
 */
public class HoverState {
   // Id under the pointer; -1 for none.
   static int noneId = -1;
}
