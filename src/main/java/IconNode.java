/**
 * Holds one cached interface icon sprite in a static field.
 */
public class IconNode {
   // A cached interface icon, dropped by ClientState.resetUiState.
   static GLSprite icon;
}
