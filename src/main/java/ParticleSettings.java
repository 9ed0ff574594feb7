/**
 * Stores the latest particle detail flags in one static field; the setter writes them only when
 * called with guard 74, and any other guard is silently ignored.
 */
public class ParticleSettings {
   // Detail flags last applied to particle effects (CacheLoader.updateStateFlags).
   static int particleFlags;

   /**
    * Keeps the detail flags for particle effects. Any guard other than 74 leaves them unchanged.
    */
   static final void applyParticleFlags(int guard, int flags) {
      if (guard == 74) {
         particleFlags = flags;
      }
   }
}
