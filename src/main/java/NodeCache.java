/**
 * Holds the active music player and two static helpers. One releases that player's loaded patch
 * samples; the other draws a one-pixel rectangle outline into PixelRows, clipped to the Redwood
 * bounds.
 */
public class NodeCache {
   // The music track player in use (BitPackedFlags.initRenderer).
   static MidiSynthesizer activePlayer;

   // The cache this holder keeps is the music player's loaded instrument samples: they are
   // released the way BitPackedFlags releases them once a track's patches are loaded.
   static final void clearCaches(byte guard) {
      // Does nothing while no player is set.
      if (activePlayer != null) {
         activePlayer.clearPatchSamples(-17579);
      }
   }

   /**
    * The one-pixel outline that SpriteLoader.fillColumns draws (rows top and bottom, columns left
    * and right, all inclusive), cut to the Redwood clip. Any guard other than 75 draws nothing.
    */
   static final void fillColumnsClipped(byte guard, int right, int colour, int top, int left, int bottom) {
      if (guard != 75) {
         return;
      }
      // Clip right and bottom are exclusive, so right + 1 and bottom + 1 turn the inclusive edges
      // into exclusive ends; with left 5, right 10 and clipRight 8, the top and bottom rows cover
      // columns 5 to 7.
      int startX = Math.max(left, Redwood.clipLeft);
      int endX = Math.min(right + 1, Redwood.clipRight);
      int startY = Math.max(top, Redwood.clipTop);
      int endY = Math.min(bottom + 1, Redwood.clipBottom);
      // The outline lies wholly outside the clip, so nothing is drawn.
      if (startX >= endX || startY >= endY) {
         return;
      }
      // Passing the check above guarantees top < clipBottom here, so only the upper bound needs
      // testing before the top row is drawn.
      if (top >= Redwood.clipTop) {
         RowFiller.fillRow(endX, startX, (byte) 57, PixelRows.rows[top], colour);
      }
      // A one-row outline (bottom == top) is filled only once, and the check above guarantees
      // bottom >= clipTop.
      if (bottom < Redwood.clipBottom && bottom != top) {
         RowFiller.fillRow(endX, startX, (byte) 57, PixelRows.rows[bottom], colour);
      }
      // The side columns cover every clipped row, corners included; the early exit guarantees a
      // side inside the clip on one edge is also inside on the other.
      for (int row = startY; row < endY; row++) {
         int[] pixels = PixelRows.rows[row];
         if (left >= Redwood.clipLeft) {
            pixels[left] = colour;
         }
         if (right < Redwood.clipRight) {
            pixels[right] = colour;
         }
      }
   }
}
