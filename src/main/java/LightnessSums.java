/**
 * A static array reference, null until something assigns it.
 */
public class LightnessSums {
   // Running sums of underlay lightness per row (LandscapeBuilder).
   static int[] lightnessSums;
}
