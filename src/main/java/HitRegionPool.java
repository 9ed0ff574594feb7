/**
 * Hands out a new ActorEntityNode on every call with guard 114; no instance is ever reused.
 */
public class HitRegionPool {
   /**
    * A fresh hit region node for an actor icon. Any guard other than 114 gives null.
    */
   static final ActorEntityNode obtain(byte guard) {
      if (guard != 114) {
         return null;
      }
      return new ActorEntityNode();
   }
}
