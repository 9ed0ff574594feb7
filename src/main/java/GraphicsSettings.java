/**
 * Keeps the cached map sprite and lets refresh discard it, so the next draw has to build it again.
 * Only the one accepted guard with keep false clears it; every other call leaves the sprite as it
 * was.
 */
public class GraphicsSettings {
   // The world map drawn at its current size; rebuilt by ThreadedStreamBuffer when the size changes.
   static GLSprite minimapSprite;

   /**
    * Drops the cached map sprite so the next draw renders it again (the view distance changed).
    * Only guard -26506 does anything.
    */
   static final void refresh(int guard, boolean keep) {
      if (guard != -26506) {
         return;
      }
      if (!keep) {
         minimapSprite = null;
      }
   }
}
