/**
 * Keeps one shared zoom value as a static that other code updates.
 */
public class MinimapZoom {
   // Random drift of the minimap zoom, kept within -20..10.
   static int zoomOffset;
}
