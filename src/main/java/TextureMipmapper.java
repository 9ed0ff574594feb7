/*
 * Uploads a texture with its full mipmap chain. uploadMipmaps sends level 0, then repeatedly
 * halves the image by averaging each 2x2 block per channel and uploads the result as the next
 * level, swapping two byte arrays, until the larger side reaches 1. The class also resets stage
 * markers and holds a static BoundedCache.
 */
import jaggl.OpenGL;

public class TextureMipmapper {
   static BoundedCache cache;
   static int resetStageCalls;
   static int mipmapCalls;

   static final void resetStage(boolean resetStatus) {
      ++resetStageCalls;
      PlayerSelector.stage = 0;
      Node_Stage_Marker.sentinel = -2;
      if(resetStatus) {
         Node_Stage_Status.status = -2;
      }

   }

   static final void uploadMipmaps(int width, int height, int widthLimit, int target, byte[] pixels, int format, int internalFormat) {
      ++mipmapCalls;
      // A width above widthLimit must be a power of two, and so must any positive height.
      if(width > widthLimit && !ByteNoiseGenerator.isPowerOfTwo(width, -11925)) {
         throw new IllegalArgumentException("");
      } else if(~height < -1 && !ByteNoiseGenerator.isPowerOfTwo(height, -11925)) {
         throw new IllegalArgumentException("");
      } else {
         int bytesPerPixel = Node_Gl_Format.bytesPerPixel((byte)-51, format);
         int level = 0;
         // Levels are uploaded until the larger side halves to 1, so 256x64 gives nine levels.
         int remaining = ~height < ~width?width:height;
         int halfWidth = width >> 1;
         int halfHeight = height >> 1;
         byte[] source = pixels;
         // From here on pixels holds the buffer that receives the next level.
         pixels = new byte[halfHeight * halfWidth * bytesPerPixel];

         while(true) {
            // 5121 is GL_UNSIGNED_BYTE.
            OpenGL.glTexImage2Dub(target, level, internalFormat, width, height, 0, format, 5121, source, 0);
            if(remaining <= 1) {
               return;
            }

            int rowStride = bytesPerPixel * width;
            byte[] next = pixels;

            for(int channel = 0; ~channel > ~bytesPerPixel; ++channel) {
               int out = channel;
               int top = channel;
               int bottom = channel + rowStride;

               for(int row = 0; ~row > ~halfHeight; ++row) {
                  for(int column = 0; halfWidth > column; ++column) {
                     // Each output byte is the floored mean of a 2x2 block, so 10, 20, 30 and 40
                     // give 100 >> 2 = 25.
                     int sum = source[top] & 255;
                     top += bytesPerPixel;
                     sum += source[top] & 255;
                     sum += source[bottom] & 255;
                     top += bytesPerPixel;
                     bottom += bytesPerPixel;
                     sum += source[bottom] & 255;
                     pixels[out] = (byte)(sum >> 2);
                     bottom += bytesPerPixel;
                     out += bytesPerPixel;
                  }

                  // Each output row consumes two input rows, so both offsets skip the row the
                  // other one covered.
                  bottom += rowStride;
                  top += rowStride;
               }
            }

            // The larger old buffer receives the next level, so the caller's pixels array is
            // overwritten from the third level on.
            pixels = source;
            source = next;
            width = halfWidth;
            height = halfHeight;
            level++;
            halfWidth >>= 1;
            remaining >>= 1;
            halfHeight >>= 1;
         }
      }
   }

   static {
      cache = new BoundedCache(8, 1);
   }

   public static void releasePool(int guard) {
      if(guard > -4) {
         cache = null;
      }

      cache = null;
   }
}
