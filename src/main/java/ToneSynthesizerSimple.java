/**
 * Sums the octaves weighted by powers of a persistence factor and emits the absolute sum as one
 * byte per point. accumulate adds value * coefficients[octave] >> 12 to the accumulator.
 * emitSample takes the absolute value, caps it at 4095, shifts it to 0..255 and passes it with the
 * current output position to writeSample, which subclasses override to store it.
 */
class ToneSynthesizerSimple extends ToneSynthesizer {

   static PoolCounts poolCounts = new PoolCounts();
   private byte[] output;
   static int spareCounterB = 0;
   private int accumulator;
   static int accumulateCount;
   static int resetCount;
   static int writeCount;
   static int emitCount;
   static int stateMode;
   private int outputPos;
   private int[] coefficients;


   @Override
   final void accumulate(int octave, int guard, int value) {
      if(guard == -256) {
         ++accumulateCount;
         this.accumulator += value * this.coefficients[octave] >> 12;
      }

   }

   void writeSample(int index, byte sample, int guard) {
      if(guard > -22) {
         this.coefficients = null;
      }

      ++writeCount;
      this.output[this.outputPos++] = (byte)(127 + ArrayUtils.limit(127, sample >> 1));
   }


   @Override
   final void emitSample(boolean keepState) {
      // Negative and positive sums of the same size give the same sample.
      this.accumulator = Math.abs(this.accumulator);
      ++emitCount;
      if(!keepState) {
         clearSharedState(-100);
      }

      if(this.accumulator >= 4096) {
         this.accumulator = 4095;
      }

      // outputPos advances once here, so overrides that write at the passed index fill consecutive
      // points.
      this.writeSample(this.outputPos++, (byte)(this.accumulator >> 4), -54);
      this.accumulator = 0;
   }

   ToneSynthesizerSimple(int seed, int octaves, int stageC, int stageA, int stageB, float persistence) {
      super(seed, octaves, stageC, stageA, stageB);
      this.coefficients = new int[this.taps];

      for(int octave = 0; octave < this.taps; ++octave) {
         // persistence^octave in 4096 scale; 0.45 gives 4096, 1843, 829, 373, 167.
         this.coefficients[octave] = (short)((int)(Math.pow((double)persistence, (double)octave) * 4096.0D));
      }

   }


   @Override
   final void reset(int guard) {
      this.outputPos = 0;
      ++resetCount;
      this.accumulator = 0;
      if(guard != -273) {
         this.accumulator = -19;
      }

   }

   /**
    * Called from emitSample whenever keepState is false, so in that mode it runs for every sample.
    */
   public static void clearSharedState(int guard) {
      poolCounts = null;
      if(guard != 0) {
         poolCounts = null;
      }
   }
}
