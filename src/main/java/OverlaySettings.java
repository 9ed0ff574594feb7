/**
 * Holds one shared flag that is read when overhead texts are drawn.
 */
public class OverlaySettings {
   // Nonzero draws every overhead text as plain shadowed text (TextureOpGrayscale).
   static int spareCounterB;
}
