/**
 * A static id array, null until it is assigned.
 */
public class LandscapeIndex {
   // Landscape ("l") group per map region of the scene (MapRegionCache).
   static int[] landscapeGroupIds;
}
