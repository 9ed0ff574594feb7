/**
 * Mixes two packed colours channel by channel with integer weights, so a weight of 0 keeps from
 * and 128 gives to.
 */
public class Interpolator {
   /**
    * Blends two packed HSL colours (hue 6 bits, saturation 3, lightness 7) by weight/128 towards
    * to, one component at a time. Any guard other than 19417 returns from unchanged.
    */
   static final int interpolate(int guard, int from, int weight, int to) {
      if (guard != 19417 || from == to) {
         return from;
      }
      int inverse = 128 - weight;
      // Example: from hue 10, to hue 40, weight 32 gives (10 * 96 + 40 * 32) >> 7 = 2240 >> 7 =
      // 17.
      int hue = ((from >> 10 & 0x3f) * inverse + (to >> 10 & 0x3f) * weight) >> 7;
      int saturation = ((from >> 7 & 0x7) * inverse + (to >> 7 & 0x7) * weight) >> 7;
      int lightness = ((from & 0x7f) * inverse + (to & 0x7f) * weight) >> 7;
      return hue << 10 | saturation << 7 | lightness;
   }
}
