/**
 * Draws a block of wrapped text lines centred on a point, with an optional filled background and
 * border, and writes a buffer to the shared data file. drawWrappedText reads its lines from
 * WrappedLines.lines and its colours from the style object. clearStatics nulls the outgoing packet
 * and the masks table, and drawWrappedText calls it when reset is false.
 */
public class UiTextRenderer {
   static OutgoingPacket outgoingPacket;
   static int writeCallCount;
   static int drawCallCount;
   // masks[n] has the lowest n bits set.
   static int[] masks = new int[]{0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535, 131071, 262143, 524287, 1048575, 2097151, 4194303, 8388607, 16777215, 33554431, 67108863, 134217727, 268435455, 536870911, 1073741823, Integer.MAX_VALUE, -1};

   static {
      outgoingPacket = new OutgoingPacket(81, 3);
   }

   public static void clearStatics(int i) {
      outgoingPacket = null;
      if(i < 97) {
         masks = null;
      }

      // Both statics end up null whatever i is.
      masks = null;
   }

   /**
    * Does nothing unless shouldWrite is true and the data file exists; it seeks to the start, then
    * writes buffer.buffer at position, and any exception from the seek or the write is dropped
    * without notice.
    */
   static final void writeBufferToFile(Buffer buffer, boolean shouldWrite, int position) {
      if(shouldWrite) {
         ++writeCallCount;
         if(AmberStore.dataFile != null) {
            try {
               AmberStore.dataFile.seek(0L, 127);
               AmberStore.dataFile.write(position, 24, 2755, buffer.buffer);
            } catch (Exception e) {
            }
         }

      }
   }

   static final void drawWrappedText(GraphicsToolkit toolkit, boolean reset, int width, FetchCacheB style, int lineCount, WidgetNode widget, int y, int x, RegionState regionState) {
      ++drawCallCount;
      // Centres a box 10 pixels wider than the text on x: for width 100 and x 200, textX is 145
      // and the box spans 110 pixels.
      int textX = -5 + -(width / 2) + x;
      int textY = y + 2;
      if(style.backgroundColour != 0) {
         // The height works out to lineCount times the line height minus one, for example 35 for
         // three lines of height 12; a background colour of 0 skips the fill.
         toolkit.fillRect(textX, 0, style.backgroundColour, 10 + width, textY, 1 + (lineCount * regionState.getLineHeight() + (y - textY)));
      }

      if(style.borderColour != 0) {
         // The border uses the same box and height as the background, and a border colour of 0
         // skips it.
         toolkit.drawRect(1, width + 10, textX, textY, 1 + (-textY + lineCount * regionState.getLineHeight()) + y, style.borderColour);
      }

      int color = style.textColour;
      if(!reset) {
         clearStatics(-35);
      }

      // The highlight colour replaces the text colour only when the widget is highlighted and that
      // colour is not -1.
      if(widget.highlighted && style.highlightColour != -1) {
         color = style.highlightColour;
      }

      for(int line = 0; lineCount > line; ++line) {
         String text = WrappedLines.lines[line];
         if(line < lineCount - 1) {
            // Every line but the last loses its final four characters, so those lines must be at
            // least four characters long or substring throws.
            text = text.substring(0, -4 + text.length());
         }

         regionState.drawText(toolkit, text, x, y, color, true);
         // y is advanced by one line height after each line, while x stays at the centre point.
         y += regionState.getLineHeight();
      }

   }
}
