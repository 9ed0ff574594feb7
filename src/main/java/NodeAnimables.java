/**
 * Holds one static reference of type Object, null until assigned.
 */
public class NodeAnimables {
   // Dropped when the scene cache is cleared (CachedNodeTemplate).
   static Object animables;
}
