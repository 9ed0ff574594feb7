/**
 * Holds the current overlay interface id, which starts at none.
 */
public class OverlayState {
   // Interface shown as the overlay of the game screen; -1 for none (FrameRenderer).
   static int overlayId = -1;
}
