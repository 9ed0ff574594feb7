public class IconNode {
   // A cached interface icon, dropped by ClientState.resetUiState.
   static GLSprite icon;
   // Glyph images of the styled tooltip font (CompressionDecoder).
   static DataStore[] icons;
}
