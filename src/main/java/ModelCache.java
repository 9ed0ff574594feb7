/*
 * Keeps the applet references the client shares, and empties two model caches on request.
 */
import java.applet.Applet;

public class ModelCache {
   // The applet the client runs in (its parameters, code base and page); null when it runs in
   // its own frame. Set by the start-up code.
   static Applet applet;
   // The same applet as a drawing surface (FadeTransitionThread); null outside a page.
   static Applet gameApplet;

   /**
    * Empties the built model caches: player appearances and cylinders. Any guard other than
    * -128 does nothing.
    */
   static final void clearCaches(byte guard) {
      if (guard != -128) {
         return;
      }
      // A null player cache means caching is off, so it is skipped.
      if (ModelCacheNode.cache != null) {
         ModelCacheNode.cache.clear(true);
      }
      // The clear holds the cache's own lock, as other code that locks this cache does, so it
      // never runs inside one of their blocks.
      synchronized (ModelCaches.cylinderModels) {
         ModelCaches.cylinderModels.clear(true);
      }
   }
}
