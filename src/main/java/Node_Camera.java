public class Node_Camera {
   // Camera flag cleared when the listener follows the camera (TexturedGLSprite).
   static int cameraFlag;
}
