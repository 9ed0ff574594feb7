/**
 * Holds a shared resource cache, created with size 64, for spot effect graphics.
 */
public class GraphicEntityNode {
   // Graphics built for spot effects, aged with the other caches by TileAnimables.clearAllCaches.
   static ResourceCache graphicCache = new ResourceCache(64);
}
