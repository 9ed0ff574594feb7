/**
 * Abstract base that holds a base X, Z and Y position fixed by the constructor, for subclasses
 * that implement three drawing calls with int arguments. Its static helpers map a coordinate
 * inside an 8-wide block by quarter turns and build two shared 128 by 128 textures on first use.
 */
abstract class ModelFace {
   protected int baseX;
   static int initCount;
   // Ground shadows are drawn: the landscape planes are built with shadow flags (LandscapeBuilder).
   static boolean shadowsOn;
   static boolean initialized = false;
   static int rotateCount;
   protected int baseZ;
   static boolean[] flagTable = new boolean[100];
   static IncomingPacket packet = new IncomingPacket(72, 1);
   protected int baseY;
   static int staticCount;
   static int unusedCount;
   static float floatValue = 0.0F;
   static int lodLevel = 2;

   /**
    * Rotation 0 returns x, 1 returns y, 2 returns 8 - x - h and 3 returns 8 - y - w, after bit 0
    * of flags swaps w and h. For example, x 2, h 3 and rotation 2 give 3.
    */
   static final int rotateCoordinate(int x, int y, int w, int h, int flags, int rotation, byte b) {
      // Only the low two bits count, so 5 acts as 1 and -1 as 3.
      rotation &= 3;
      if(b != 100) {
         initWidgetSprites((byte)-33);
      }

      ++rotateCount;
      if((flags & 1) == 1) {
         int swap = h;
         h = w;
         w = swap;
      }

      if(rotation == 0) {
         return x;
      } else if(rotation == 1) {
         return y;
      } else if(rotation == 2) {
         return -x + 7 + 1 + -h;
      } else {
         return -y + 7 - (-1 + w);
      }
   }

   abstract void drawAt(boolean flag, int first, int second);

   static final void initWidgetSprites(byte b) {
      // Each texture is built only while its static is null, so repeated calls keep the first
      // ones.
      if(Widget.primaryTexture == null) {
         ByteNoiseGenerator allocator = new ByteNoiseGenerator();
         byte[] bs = allocator.allocatePixels(16, 255, 128, 128);
         Widget.primaryTexture = ArrayUtils.wrapData(false, bs, 0);
      }

      ++initCount;
      if(BodyPartDefinition.secondaryTexture == null) {
         ToneSynthesizerSimpleSamples renderer = new ToneSynthesizerSimpleSamples();
         byte[] bs = renderer.renderSamples(128, 128, true, 16);
         BodyPartDefinition.secondaryTexture = ArrayUtils.wrapData(false, bs, 0);
      }

      if(b > -83) {
         initialized = true;
      }

   }

   abstract void drawQuad(int first, int second, int third);

   public static void releaseStatics(byte b) {
      packet = null;
      int unused = -25 % ((b - -58) / 55);
      flagTable = null;
   }

   ModelFace(int baseX, int baseZ, int baseY) {
      this.baseY = baseY;
      this.baseX = baseX;
      this.baseZ = baseZ;
   }

   abstract void drawTriangle(int first, int second, int third);
}
