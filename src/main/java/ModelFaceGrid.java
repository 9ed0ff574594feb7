/**
 * Face with two cos/sin factor pairs. drawAt and drawTriangle scale their inputs by these factors
 * in 12-bit fixed point. They pass the products, with the base position, to
 * IgnoredStreamNode.markRegion or CameraReset2.renderTriangle.
 */
public class ModelFaceGrid extends ModelFace {
   static int triangleCount;
   private int cosA;
   static int quadCount;
   static int[][][] gridData;
   private int sinA;
   static int renderCount;
   private int cosB;
   static int resetCount = 0;
   private int sinB;

   @Override
   final void drawAt(boolean flag, int first, int second) {
      ++renderCount;
      // The >> 12 treats the factors as fixed point with 4096 as one: second 100 times cosA 2048
      // gives 204800 >> 12 = 50.
      int ax = second * this.cosA >> 12;
      int bx = second * this.cosB >> 12;
      int ay = first * this.sinA >> 12;
      int by = first * this.sinB >> 12;
      // With flag false, drawQuad also runs, and here it only counts.
      if(!flag) {
         this.drawQuad(-125, -7, -62);
      }

      IgnoredStreamNode.markRegion(by, bx, (byte)60, this.baseX, ax, ay);
   }

   @Override
   final void drawQuad(int first, int second, int third) {
      int unused = -58 / ((second - -13) / 40);
      ++quadCount;
   }

   ModelFaceGrid(int cosA, int sinA, int cosB, int sinB, int baseX, int baseZ, int baseY) {
      super(baseX, baseZ, baseY);
      this.cosA = cosA;
      this.sinA = sinA;
      this.cosB = cosB;
      this.sinB = sinB;
   }

   public static void releaseGrid(byte b) {
      gridData = null;
      if (b != -14) {
         releaseGrid((byte)69);
      }

   }

   @Override
   final void drawTriangle(int first, int second, int third) {
      ++triangleCount;
      int ax = second * this.cosA >> 12;
      int bz = second * this.cosB >> 12;
      int ay = first * this.sinA >> 12;
      // Only third 19856 renders; other values stop after the products are computed.
      if(third == 19856) {
         int by = this.sinB * first >> 12;
         CameraReset2.renderTriangle(bz, this.baseX, -115, ax, this.baseZ, by, this.baseY, ay);
      }

   }
}
