/**
 * Keeps one static int, zero until written, shared through the class rather than an instance.
 */
public class PaddedHeightState {
   // Height of the padded viewport (ViewportLayout.setViewport).
   static int paddedHeight;
}
