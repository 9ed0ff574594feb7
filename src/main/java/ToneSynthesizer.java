/*
 * Builds tileable multi-octave gradient noise over a 3D grid and streams it to subclass hooks, one
 * value per grid point. The constructor fills a table of octave frequencies and a seeded
 * permutation table. renderNoise calls reset once, then accumulate once for each octave of each
 * point with that octave's interpolated value, then emitSample once per point after its octaves.
 * Subclasses decide how the octaves combine and where each sample goes. Points are visited with x
 * fastest, then y, then z. fillRectangle is an unrelated static helper that draws a bordered box
 * into PixelRows.rows.
 */
import java.util.Random;

abstract class ToneSynthesizer {

   /**
    * Number of octaves; it sizes powerTable and bounds the octave loop in renderNoise.
    */
   protected int taps;
   /**
    * Holds 512 entries: the shuffled table is in the low half, and entries 1..255 are mirrored at
    * index + 256, so a hash plus a byte coordinate (at most 510) indexes without wrapping.
    */
   private short[] permutation;
   /**
    * Seeds java.util.Random in initPermutation, so equal seeds give equal tables.
    */
   private int seed;
   /**
    * Number of lattice cells across the grid along x at octave 0. stageA and stageB play the same
    * role for y and z, and each octave multiplies all three by its powerTable entry.
    */
   private int stageC;
   private int stageA;
   private int stageB;
   /**
    * powerTable[n] is 2^n, the frequency multiplier of octave n.
    */
   private short[] powerTable;
   /**
    * Call counters, each incremented once per call of the matching method.
    */
   static int initCount;
   static int powerInitCount;
   static int renderCount;
   static int mixCount;


   /**
    * Called once per grid point after all of its octaves have been accumulated, and once more
    * before the grid when renderNoise gets flag true.
    */
   abstract void emitSample(boolean keepState);


   private final void initPowerTable(byte guard) {
      ++powerInitCount;
      // Sized from taps, so taps must be set before this runs.
      this.powerTable = new short[this.taps];
      if(guard == -78) {
         // Runs while octave < taps; with taps 5 the table is 1, 2, 4, 8, 16.
         for(int octave = 0; ~this.taps < ~octave; ++octave) {
            this.powerTable[octave] = (short)((int)Math.pow(2.0D, (double)octave));
         }

      }
   }


   private final void initPermutation(byte guard) {
      ++initCount;
      Random random = new Random((long)this.seed);
      if(guard > -53) {
         this.stageB = -53;
      }

      int index;
      int target;
      // Identity fill of indices 0..254 before the shuffle.
      for(index = 0; index < 255; ++index) {
         this.permutation[index] = (short)index;
      }

      // Shuffles from the top down: target runs from 255 to 1, and each step swaps it with an
      // index drawn by RandomSource.nextBelow from the same Random, storing the result at both
      // target and target + 256.
      for(index = 0; index < 255; ++index) {
         target = -index + 255;
         int other = RandomSource.nextBelow((byte)25, target, random);
         short value = this.permutation[other];
         this.permutation[other] = this.permutation[target];
         short[] table = this.permutation;
         this.permutation[target + 256] = value;
         table[target] = value;
      }

   }


   // Evaluates every octave of gradient noise at each grid point and hands the results to accumulate().
   final void renderNoise(int depth, int width, boolean flag, int height) {
      ++renderCount;
      int[] xSteps = new int[width];
      int[] ySteps = new int[height];
      if(flag) {
         this.emitSample(false);
      }

      int index;
      for(index = 0; ~width < ~index; ++index) {
         // Grid positions in 12-bit fixed point spanning [0, 4096); width 4 gives 0, 1024, 2048,
         // 3072.
         xSteps[index] = (index << 12) / width;
      }

      int[] zSteps = new int[depth];

      for(index = 0; ~height < ~index; ++index) {
         ySteps[index] = (index << 12) / height;
      }

      for(index = 0; ~depth < ~index; ++index) {
         zSteps[index] = (index << 12) / depth;
      }

      // Subclasses clear their output position and accumulator here; their reset methods compare
      // against -273.
      this.reset(-273);

      for(index = 0; index < depth; ++index) {
         for(int y = 0; ~y > ~height; ++y) {
            for(int x = 0; ~width < ~x; ++x) {
               for(int octave = 0; ~octave > ~this.taps; ++octave) {
                  // Frequency 2^octave with 12 fractional bits. The products below scale grid
                  // positions by 2^octave and then by the axis period, so each Pos value keeps its
                  // cell index in the high bits and its fraction in the low 12.
                  int frequency = this.powerTable[octave] << 12;
                  int yPos = ySteps[y] * frequency >> 12;
                  // Period in cells for this octave, used to wrap the far corner so the noise
                  // tiles; stageC 8 at octave 1 gives 8192 * 8 >> 12 = 16.
                  int xPeriod = frequency * this.stageC >> 12;
                  int xPos = frequency * xSteps[x] >> 12;
                  int zPeriod = this.stageB * frequency >> 12;
                  int zPos = frequency * zSteps[index] >> 12;
                  int yPeriod = this.stageA * frequency >> 12;
                  xPos *= this.stageC;
                  yPos *= this.stageA;
                  zPos *= this.stageB;
                  int x0 = xPos >> 12;
                  int x1 = x0 + 1;
                  int y0 = yPos >> 12;
                  x0 &= 255;
                  int y1 = y0 + 1;
                  y0 &= 255;
                  int z0 = zPos >> 12;
                  int z1 = z0 + 1;
                  // The far corner wraps to cell 0 at the period (period 8 with x0 7 gives x1 0);
                  // otherwise it is reduced to a byte like the near corner.
                  if(x1 >= xPeriod) {
                     x1 = 0;
                  } else {
                     x1 &= 255;
                  }

                  z0 &= 255;
                  xPos &= 4095;
                  if(z1 < zPeriod) {
                     z1 &= 255;
                  } else {
                     z1 = 0;
                  }

                  if(~yPeriod >= ~y1) {
                     y1 = 0;
                  } else {
                     y1 &= 255;
                  }

                  zPos &= 4095;
                  yPos &= 4095;
                  // fadeCurve is indexed by the 12-bit fraction and supplies the interpolation
                  // weight; the Rel values are the same fractions measured from the far corner.
                  int zFade = NoiseTables.fadeCurve[zPos];
                  int hashZ1 = permutation[z1];
                  int yFade = NoiseTables.fadeCurve[yPos];
                  int hashZ0 = permutation[z0];
                  int xFade = NoiseTables.fadeCurve[xPos];
                  int yRel = yPos - 4096;
                  int zRel = zPos - 4096;
                  int xRel = xPos - 4096;
                  // Corner hashes chain through the permutation: z first, then y, then x inside
                  // the computeOffset calls.
                  int hashY1Z1 = permutation[hashZ1 + y1];
                  int hashY0Z1 = permutation[y0 + hashZ1];
                  int hashY0Z0 = permutation[y0 + hashZ0];
                  int hashY1Z0 = permutation[y1 + hashZ0];
                  // The eight corner contributions are blended trilinearly: pairs along x with
                  // xFade, those results along y with yFade, then front and back along z with
                  // zFade, each blend being low + ((high - low) * fade >> 12).
                  int low = BitPackedFlags.computeOffset(xPos, zPos, permutation[hashY0Z0 + x0], yPos, flag);
                  int high = BitPackedFlags.computeOffset(xRel, zPos, permutation[hashY0Z0 + x1], yPos, false);
                  int near = ((high - low) * xFade >> 12) + low;
                  low = BitPackedFlags.computeOffset(xPos, zPos, permutation[hashY1Z0 + x0], yRel, false);
                  high = BitPackedFlags.computeOffset(xRel, zPos, permutation[hashY1Z0 + x1], yRel, false);
                  int far = low + (xFade * (high - low) >> 12);
                  int front = near + (yFade * (far - near) >> 12);
                  low = BitPackedFlags.computeOffset(xPos, zRel, permutation[hashY0Z1 + x0], yPos, false);
                  high = BitPackedFlags.computeOffset(xRel, zRel, permutation[hashY0Z1 + x1], yPos, false);
                  near = ((high - low) * xFade >> 12) + low;
                  low = BitPackedFlags.computeOffset(xPos, zRel, permutation[x0 + hashY1Z1], yRel, false);
                  high = BitPackedFlags.computeOffset(xRel, zRel, permutation[x1 + hashY1Z1], yRel, flag);
                  far = low + ((high - low) * xFade >> 12);
                  int back = near + (yFade * (far - near) >> 12);
                  this.accumulate(octave, -256, front + (zFade * (back - front) >> 12));
               }

               // One sample per grid point, after every octave has been added.
               this.emitSample(!flag);
            }
         }
      }

   }


   abstract void accumulate(int octave, int guard, int value);


   /**
    * Draws a box whose edges, border thick, are in colour and whose inside is fillColour, writing
    * whole spans through RowFiller.fillRow.
    */
   static final void fillRectangle(int colour, int left, int fillColour, int bottom, byte guard, int right, int top, int border) {
      ++mixCount;
      // left and right pick rows of PixelRows.rows, so they clip against the top and bottom.
      int clippedLeft = MathUtil.clamp(left, Redwood.clipTop, 15989, Redwood.clipBottom);
      int clippedRight = MathUtil.clamp(right, Redwood.clipTop, 15989, Redwood.clipBottom);
      int clippedTop = MathUtil.clamp(top, Redwood.clipLeft, 15989, Redwood.clipRight);
      int clippedBottom = MathUtil.clamp(bottom, Redwood.clipLeft, 15989, Redwood.clipRight);
      int innerLeft = MathUtil.clamp(left + border, Redwood.clipTop, 15989, Redwood.clipBottom);
      int innerRight = MathUtil.clamp(right - border, Redwood.clipTop, 15989, Redwood.clipBottom);

      int line;
      // Rows before innerLeft form the first solid edge; left 10 with border 2 gives rows 10 and
      // 11.
      for(line = clippedLeft; line < innerLeft; ++line) {
         RowFiller.fillRow(clippedBottom, clippedTop, (byte)57, PixelRows.rows[line], colour);
      }

      line = clippedRight;
      // The opposite edge and the interior are drawn only when guard is below -53.
      if(guard < -53) {
         // Walks down from clippedRight to just past innerRight; right 20 with border 2 gives rows
         // 20 and 19.
         for(; innerRight < line; --line) {
            RowFiller.fillRow(clippedBottom, clippedTop, (byte)57, PixelRows.rows[line], colour);
         }

         int innerTop = MathUtil.clamp(top - -border, Redwood.clipLeft, 15989, Redwood.clipRight);
         int innerBottom = MathUtil.clamp(bottom - border, Redwood.clipLeft, 15989, Redwood.clipRight);

         // Each middle row, innerLeft through innerRight inclusive, gets a colour span, a
         // fillColour span between innerTop and innerBottom, then another colour span.
         for(int middle = innerLeft; ~innerRight <= ~middle; ++middle) {
            int[] row = PixelRows.rows[middle];
            RowFiller.fillRow(innerTop, clippedTop, (byte)57, row, colour);
            RowFiller.fillRow(innerBottom, innerTop, (byte)57, row, fillColour);
            RowFiller.fillRow(clippedBottom, innerBottom, (byte)57, row, colour);
         }

      }
   }


   abstract void reset(int guard);


   ToneSynthesizer(int seed, int octaves, int stageC, int stageA, int stageB) {
      // Allocated before initPermutation writes into it.
      this.permutation = new short[512];
      this.seed = 0;
      this.stageC = 4;
      this.stageC = stageC;
      this.seed = seed;
      this.stageA = stageA;
      this.stageB = stageB;
      this.taps = octaves;
      // Must follow the taps and seed assignments: the power table is sized by taps and the
      // permutation is seeded by seed.
      initPowerTable((byte)-78);
      initPermutation((byte) - 57);
   }
}
