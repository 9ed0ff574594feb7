/**
 * Keeps one shared coordinate as a static that other code updates.
 */
public class ModeHolder {
   // World z of the point the free camera looks at (GLRenderableTileHandler).
   static int mode;
}
