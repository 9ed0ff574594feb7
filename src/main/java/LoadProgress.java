/**
 * Holds two shared ints: lastPercent starts at 512, percent at zero.
 */
public class LoadProgress {
   // World units per tile, the offset between neighbouring tiles (RenderableTileHandler).
   static int lastPercent = 512;
   // Percent of the world map loaded; it is drawn once this reaches 100.
   static int percent;
}
