/**
 * Holds a value source with one short and two byte fields narrowed from int arguments, and
 * provides a static factory for a rendering toolkit. createToolkit only builds a toolkit when it
 * is given the id 6479.
 */
public class ToolkitFactory {
   static int createCallCount;
   protected BufferLookup source;
   protected byte firstByte;
   protected byte secondByte;
   protected short shortValue;
   static int noneId = -1;

   ToolkitFactory(BufferLookup valueSource, int shortVal, int secondVal, int firstVal) {
      this.source = valueSource;
      // The casts keep only the low bits: a firstVal of 300 is stored as 44, and a shortVal of
      // 70000 as 4464.
      this.firstByte = (byte)firstVal;
      this.shortValue = (short)shortVal;
      this.secondByte = (byte)secondVal;
   }

   static final GraphicsToolkit createToolkit(int id, int height, int width, NativeBufferSource bufferSource, java.awt.Canvas canvas) {
      if(id != 6479) {
         // Any id other than 6479 gives null, and only successful calls are counted.
         return null;
      } else {
         ++createCallCount;
         return new oa(canvas, bufferSource, width, height);
      }
   }
}
