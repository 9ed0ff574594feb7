/**
 * Holds one shared cache of built models, 64 entries in size.
 */
public class ModelCacheNode {
   // Built player models by appearance checksum (AppearanceNode); null turns the caching off.
   static ResourceCache cache = new ResourceCache(64);
}
