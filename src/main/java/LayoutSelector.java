/**
 * One static mode value, zero at class load.
 */
public class LayoutSelector {
   // Texture units in use: 2 or 3, any other value uses four (GLResourceHandle.assignSlots).
   static int layoutMode;
}
