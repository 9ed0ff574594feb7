/**
 * Holds one shared int index, which starts at -1 rather than 0.
 */
public class MapSelection {
   // Map area group highlighted on the world map; -1 for none.
   static int lastIndex = -1;
}
