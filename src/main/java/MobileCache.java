/**
 * Holds scene lists and list heads that the zone, render and cache code share.
 */
public class MobileCache {
   // Spot graphics added by zone packets (CameraState), updated each tick (AbstractRenderer_Basic).
   static NodeList mobiles = new NodeList();
   // Heads of the per-plane lists of opaque moving animables (TileAnimables); see AlphaQueue.
   static AnimableEntity[] opaqueHeads = new AnimableEntity[2];
   // Dropped when the scene cache is cleared (CachedNodeTemplate).
   static Object animables;
}
