/**
 * Holds one static flag for minimap drawing, false until set.
 */
public class HiddenObjectsOption {
   // Set when hidden objects are shown on the minimap as well.
   static boolean allowHidden;
}
