/**
 * One static flag, false at class load.
 */
public class LayoutFlags {
   // Set when the interfaces must be laid out and drawn again.
   static boolean needsRedraw;
}
