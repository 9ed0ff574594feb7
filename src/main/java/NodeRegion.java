/**
 * Holds one static reference of type Object, null until assigned.
 */
public class NodeRegion {
   // Region data dropped when the scene cache is cleared (CachedNodeTemplate).
   static Object regionData;
}
