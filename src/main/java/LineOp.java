/**
 * Reorders the arguments for LineDrawer.drawLine, taking y before x, and passes the unused byte
 * through.
 */
public class LineOp {
   /**
    * One straight segment of TextureOpGrayscale.drawCurve, start point given y first.
    */
   static final void drawSegment(int startY, int startX, byte unused, int colour, int endX, int endY) {
      LineDrawer.drawLine(startX, startY, unused, endX, colour, endY);
   }
}
