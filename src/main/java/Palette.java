/**
 * Keeps one static table of 256 shorts, all zero until filled, shared through the class.
 */
public class Palette {
   // Replacement colours of the item palette, by palette index (ItemDefinition).
   static short[] colors = new short[256];
}
