/**
 * Holds parallel per-label arrays sized by maxLabels; they are filled for one frame, and
 * OverlayController.flushOverlays clears the texts up to LabelState.initCount.
 */
public class OverheadText {
   // Overhead texts collected for one frame (TextureOpGrayscale), LabelState.initCount of them:
   // half width, anchor, colour type, effect style, remaining cycles and text of each.
   static int maxLabels = 50;
   static int[] labelHalfWidths = new int[maxLabels];
   static int[] labelX = new int[maxLabels];
   static int[] labelY = new int[maxLabels];
   static int[] labelColorType = new int[maxLabels];
   static int[] labelStyle = new int[maxLabels];
   static int[] labelValue = new int[maxLabels];
   static String[] labelTexts = new String[maxLabels];
}
