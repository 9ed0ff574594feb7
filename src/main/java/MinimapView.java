/**
 * Keeps one shared coordinate as a static that other code updates.
 */
public class MinimapView {
   // Left edge of the view box on the world map.
   static int originX;
}
