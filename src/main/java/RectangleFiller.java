/**
 * Draws a rectangular frame of a given thickness into the shared pixel rows, clamping every edge
 * to the clip area held in Redwood. The frame is filled as a top band, a bottom band and then left
 * and right strips on the rows between them, each row handed to RowFiller.fillRow. Instances carry
 * only a cell index, and toString always throws.
 */
public class RectangleFiller {
   static int clipCount;
   static int clipDepth;
   static boolean[] booleanFlags = new boolean[100];
   static GLSprite[] spriteArray;
   protected int cellIndex;
   static ErrorHolder errorHolder;
   static int fillCallCount;
   static IgnoreList ignoreList = new IgnoreList(7, 3);
   static int toStringCallCount;

   static {
      errorHolder = new ErrorHolder(0);
   }

   /**
    * Sets ignoreList, errorHolder, booleanFlags and spriteArray to null whatever i is.
    */
   public static void clearStatics(int i) {
      ignoreList = null;
      errorHolder = null;
      if(i != 100) {
         errorHolder = null;
      }

      booleanFlags = null;
      spriteArray = null;
   }

   // Draws a rectangle outline, thickness pixels wide, clamped to the clip area.
   static final void fillRectangle(int minX, int colour, int maxX, int thickness, int maxY, int minY, byte b) {
      ++fillCallCount;
      // Any b other than 40 first nulls these statics through clearStatics.
      if(b != 40) {
         clearStatics(99);
      }

      // With b equal to 40, the third clamp argument is 15989 on every line, as 40 + 15949 and 40
      // XOR 0x3e5d both give 15989.
      int startY = MathUtil.clamp(minY, Redwood.clipTop, 15989, Redwood.clipBottom);
      int endY = MathUtil.clamp(maxY, Redwood.clipTop, 15989, Redwood.clipBottom);
      int startX = MathUtil.clamp(minX, Redwood.clipLeft, 15989, Redwood.clipRight);
      int endX = MathUtil.clamp(maxX, Redwood.clipLeft, b + 15949, Redwood.clipRight);
      int innerStartY = MathUtil.clamp(minY + thickness, Redwood.clipTop, b ^ 0x3e5d, Redwood.clipBottom);
      int innerEndY = MathUtil.clamp(maxY - thickness, Redwood.clipTop, 15989, Redwood.clipBottom);

      // Worked example with no clipping, minY 10, maxY 50 and thickness 2: this loop fills rows 10
      // and 11 from startX to endX.
      for(int topRow = startY; innerStartY > topRow; ++topRow) {
         RowFiller.fillRow(endX, startX, (byte)57, PixelRows.rows[topRow], colour);
      }

      // The complements make this run while bottomRow is above innerEndY, so the same example
      // fills rows 50 and 49, counting down.
      for(int bottomRow = endY; ~innerEndY > ~bottomRow; --bottomRow) {
         RowFiller.fillRow(endX, startX, (byte)57, PixelRows.rows[bottomRow], colour);
      }

      int innerStartX = MathUtil.clamp(minX + thickness, Redwood.clipLeft, 15989, Redwood.clipRight);
      int innerEndX = MathUtil.clamp(maxX + -thickness, Redwood.clipLeft, b + 15949, Redwood.clipRight);

      // Runs while middleRow is at most innerEndY, so the example fills rows 12 to 48, painting
      // only the left strip from startX to innerStartX and the right strip from innerEndX to endX.
      for(int middleRow = innerStartY; ~middleRow >= ~innerEndY; ++middleRow) {
         int[] rowPixels = PixelRows.rows[middleRow];
         RowFiller.fillRow(innerStartX, startX, (byte)57, rowPixels, colour);
         RowFiller.fillRow(endX, innerEndX, (byte)57, rowPixels, colour);
      }

   }

   @Override
   public final String toString() {
      ++toStringCallCount;
      // Always throws IllegalStateException, so string concatenation or logging of an instance
      // fails.
      throw new IllegalStateException();
   }

   // The short form of the environment descriptors (LIVE, RC): a name and an index.
   RectangleFiller(String name, int index) {
      this.cellIndex = index;
   }

   /**
    * Only the index is stored; all three strings are ignored.
    */
   RectangleFiller(String string, String string_1_, String string_2_, int index) {
      this.cellIndex = index;
   }
}
