/**
 * Holds one shared sprite reference, also null until assigned.
 */
public class Node_SpriteStore {
   // A cached sprite, dropped by ShaderBuffer.
   static GLSprite glSprite;
}
