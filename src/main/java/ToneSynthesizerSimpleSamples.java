/**
 * Renders the simple noise into a byte buffer with two equal bytes per point, using the same
 * settings as ToneSynthesizerSimpleBytes. renderSamples allocates the buffer, then renderNoise
 * writes through the writeSample override. The class also has a static helper that draws a menu
 * label with a hover colour.
 */
public class ToneSynthesizerSimpleSamples extends ToneSynthesizerSimple {
   private byte[] output;
   static int drawCount;
   static int[] scratch;
   static int[] spareBuffer;
   static int spareIndex;
   static int writeSampleCount;
   static IncomingPacket packet;
   static int renderCalls;
   static FrameRenderer renderer;
   static int spareCounter;


   final byte[] renderSamples(int width, int height, boolean keepState, int depth) {
      ++renderCalls;
      if(!keepState) {
         scratch = null;
      }

      this.output = new byte[2 * depth * (height * width)];
      // keepState false becomes flag true. renderNoise then emits one extra sample before reset,
      // and the first grid point overwrites it because reset puts outputPos back to 0; every
      // sample also clears shared state.
      this.renderNoise(depth, width, !keepState, height);
      return this.output;
   }

   static final void drawLabel(int colour, int mouseY, int ignoredValue, int guard, int y, int width, int hoverColour, GraphicsToolkit toolkit, int mouseX, int x, MenuGroup node, int ignoredFlags) {
      // Hover applies when mouseX lies strictly between x and x + width and mouseY lies strictly
      // between y - 13 and y + 3.
      if(x < mouseX && ~mouseX > ~(x + width) && ~(y + -13) > ~mouseY && mouseY < y + 3) {
         colour = hoverColour;
      }

      ++drawCount;
      String name = CameraStateImpl.getColouredName(node, 13241);
      Fonts.menuFont.drawText(name, y, GraphicsToolkit.iconSprites, x + 3, 0, (byte) -76, colour, AnimationDefinition.palette);
      int remainder = -82 % ((-64 - guard) / 48);
   }

   public ToneSynthesizerSimpleSamples() {
      super(12, 5, 16, 2, 2, 0.45F);
   }


   @Override
   final void writeSample(int index, byte sample, int guard) {
      // emitSample passes -54, so samples are stored; the mapping matches
      // ToneSynthesizerSimpleBytes, so 255 becomes 254.
      if(guard <= -22) {
         ++writeSampleCount;
         int offset = 2 * index;
         sample = (byte)((sample >> 1 & 127) + 127);
         this.output[offset++] = sample;
         this.output[offset] = sample;
      }
   }

   /**
    * Only guard 1 clears the static references.
    */
   public static void releaseStatics(int guard) {
      if(guard == 1) {
         renderer = null;
         scratch = null;
         packet = null;
         spareBuffer = null;
      }

   }

   static {
      renderer = new FrameRenderer(4, 1, 1, 1);
      spareIndex = 0;
      spareBuffer = new int[2];
      scratch = new int[8];
      packet = new IncomingPacket(53, 3);
   }
}
