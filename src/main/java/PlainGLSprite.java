/**
 * Keeps one static int that starts at -1 rather than zero.
 */
public class PlainGLSprite {
   // Texture value of the active widget, -1 for none (IndexedClassResolver.setActiveWidget).
   static int noTexture = -1;
}
