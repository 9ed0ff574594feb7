/**
 * Holds one shared sprite reference, which is null until set.
 */
public class OverlayNode {
   // A cached interface graphic, dropped by ClientState.resetUiState.
   static GLSprite overlay;
}
