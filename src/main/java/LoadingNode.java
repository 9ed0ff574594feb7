/*
 * Draws the fallback loading bar straight onto the canvas with AWT; the bold 13-point Helvetica
 * font is made on the first call and kept for later ones.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class LoadingNode {
   static Font font;

   /**
    * Plain loading bar drawn straight on the canvas when the loading screen images are not
    * available: a 304 x 34 outlined bar in barColour, centred, filled 3 pixels per percent, on
    * background, with message and the percent written over it in textColour. Any guard other than
    * 3 draws nothing.
    */
   static final void drawProgress(Color barColour, int guard, Color background, String message, int percent, Color textColour) {
      if (guard != 3) {
         return;
      }
      try {
         Graphics graphics = GameInputStream.canvas.getGraphics();
         // Component.getGraphics is null while the canvas is not displayable, so a repaint request
         // is all that can be done.
         if (graphics == null) {
            GameInputStream.canvas.repaint();
            return;
         }
         if (font == null) {
            font = new Font("Helvetica", Font.BOLD, 13);
         }
         int width = SpriteCatalog.canvasWidth;
         int height = SpriteCatalog.canvasHeight;
         graphics.setColor(background);
         graphics.fillRect(0, 0, width, height);
         // Centres the 304 x 34 box: on an 800 x 600 canvas x is 248 and y is 282.
         int x = width / 2 - 152;
         int y = height / 2 - 18;
         graphics.setColor(barColour);
         graphics.drawRect(x, y, 303, 33);
         // 3 pixels per percent, so 100 fills the 300-pixel inner width and 40 fills 120.
         graphics.fillRect(x + 2, y + 2, percent * 3, 30);
         graphics.setColor(background);
         // This background-coloured inner outline leaves a one-pixel gap between the outline and
         // the fill.
         graphics.drawRect(x + 1, y + 1, 301, 31);
         graphics.fillRect(x + 2 + percent * 3, y + 2, 300 - percent * 3, 30);
         graphics.setFont(font);
         graphics.setColor(textColour);
         String text = message + " - " + percent + "%";
         FontMetrics metrics = graphics.getFontMetrics();
         graphics.drawString(text, (width - metrics.stringWidth(text)) / 2, y + 22);
         graphics.dispose();
      } catch (Exception exception) {
         GameInputStream.canvas.repaint();
      }
   }
}
