public class ListenerTarget {
   // Height the sound listener aims at (TexturedGLSprite).
   static int targetZ;
}
