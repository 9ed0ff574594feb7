/**
 * Holds one shared sprite reference, null until assigned.
 */
public class Node_SpriteHolder {
   // A cached sprite, dropped by ShaderBuffer.
   static GLSprite glSprite;
}
