/**
 * Maps a GL pixel format constant to its bytes per pixel, rejecting anything it does not know.
 */
public class Node_Gl_Format {
   /**
    * Bytes per pixel of an OpenGL pixel format: 1 for GL_ALPHA and GL_LUMINANCE, 2 for
    * GL_LUMINANCE_ALPHA, 3 for GL_RGB and GL_BGR, 4 for GL_RGBA and GL_BGRA. Any other format
    * throws IllegalArgumentException, as does a guard other than -51.
    */
   static final int bytesPerPixel(byte guard, int format) {
      // The guard is checked before the format, so a wrong guard throws even for a known format.
      if (guard != -51) {
         throw new IllegalArgumentException();
      }
      // Formats with the same byte count fall through to one shared return.
      switch (format) {
         case 6406: // GL_ALPHA
         case 6409: // GL_LUMINANCE
            return 1;
         case 6410: // GL_LUMINANCE_ALPHA
            return 2;
         case 6407: // GL_RGB
         case 32992: // GL_BGR
            return 3;
         case 6408: // GL_RGBA
         case 32993: // GL_BGRA
            return 4;
         default:
            throw new IllegalArgumentException();
      }
   }
}
