/**
 * Draws clipped single-pixel lines into the shared raster by fixed-point stepping: the longer axis
 * moves one pixel per pass, and the other moves by a fraction.
 */
public class LineDrawer {
   /**
    * Straight line from (startX, startY) to (endX, endY) in colour on the PixelRows raster, one
    * pixel per step along the longer axis; pixels outside the Redwood clip are skipped.
    */
   static final void drawLine(int startX, int startY, int unused, int endX, int colour, int endY) {
      int dx = endX - startX;
      int dy = endY - startY;
      int steps = Math.max(Math.abs(dx), Math.abs(dy));
      // Equal ends plot one pixel, which also avoids dividing by zero below.
      if (steps == 0) {
         plot(startX, startY, colour);
         return;
      }
      // 16.16 fixed point, rounded to the nearest pixel.
      int x = (startX << 16) + 32768;
      int y = (startY << 16) + 32768;
      // Example: dx 10 and dy 4 give 10 steps, stepX 65536 and stepY 26214, about 0.4 pixel per
      // step.
      int stepX = (dx << 16) / steps;
      int stepY = (dy << 16) / steps;
      // <= plots both ends: steps + 1 pixels.
      for (int i = 0; i <= steps; i++) {
         plot(x >> 16, y >> 16, colour);
         x += stepX;
         y += stepY;
      }
   }

   private static final void plot(int x, int y, int colour) {
      if (x >= Redwood.clipLeft && x < Redwood.clipRight && y >= Redwood.clipTop && y < Redwood.clipBottom) {
         PixelRows.rows[y][x] = colour;
      }
   }
}
