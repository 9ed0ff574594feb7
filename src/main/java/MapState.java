/**
 * Holds one shared int, starting at -1 rather than the default 0.
 */
public class MapState {
   // Plane picked on the world map; -1 for none.
   static int selectedPlane = -1;
}
