/**
 * Keeps the ground drawing detail flags as shared static state behind a single guarded setter.
 */
public class GroundSettings {
   // Detail flags last applied to ground drawing (CacheLoader.updateStateFlags).
   static int groundFlags;

   /**
    * Keeps the detail flags for ground drawing. Any guard other than 2 leaves them unchanged.
    */
   static final void applyGroundFlags(int flags, int guard) {
      if (guard == 2) {
         groundFlags = flags;
      }
   }
}
