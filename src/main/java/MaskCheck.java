/**
 * Tests for all bits of a mask: flags 11 with mask 3 gives true, with mask 4 false.
 */
public class MaskCheck {
   /**
    * True when flags holds every bit of mask. Any guard other than 61 gives false.
    */
   static final boolean matches(int flags, int mask, byte guard) {
      if (guard != 61) {
         return false;
      }
      return (flags & mask) == mask;
   }
}
