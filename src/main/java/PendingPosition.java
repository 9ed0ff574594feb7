/**
 * Keeps one static int, zero until set, shared through the class.
 */
public class PendingPosition {
   // Y of the last position update, with SettingsState.pendingX (Texture3D).
   static int pendingY;
}
