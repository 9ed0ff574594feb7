/**
 * Holds one shared sprite as a static for the menu-drawing code.
 */
public class MenuSprites {
   // Icon drawn 5 pixels after a menu entry that shows one (TheoraStreamNode.drawLabel).
   static GLSprite markerSprite;
}
