/**
 * Keeps one shared step value, starting at 1, for other code.
 */
public class MinimapZoomStep {
   // Direction of the minimap zoom drift: 1 or -1.
   static int step = 1;
}
