/**
 * Holds one cached interface sprite in a static field, null until set.
 */
public class GraphicHolder {
   // A cached interface graphic, dropped by ClientState.resetUiState.
   static GLSprite graphic;
}
