/**
 * Holds one shared sprite as a static for other code to set and draw.
 */
public class MinimapHolder {
   // Minimap image of the scene (Node_TextureOp_Wave.buildMinimap).
   static GLSprite minimapSprite;
}
