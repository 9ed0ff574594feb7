/**
 * Holds one static integer of viewport layout, zero until set.
 */
public class HorizontalMarginState {
   // Left and right margin of the padded viewport (ViewportLayout.setViewport).
   static int spareValue;
}
