/**
 * Converts sample arrays between two rates with a table of 14-tap filters, one row per phase. The
 * constructor reduces both rates by their common divisor and then builds the table. Each resample
 * method spreads every input sample over 14 neighbouring output slots, weighting them by the row
 * for the current phase. It then rounds and clamps the fixed-point sums back to 8- or 16-bit
 * samples. scaleLength and scaledOffset convert counts by the same ratio, and with equal rates no
 * table exists, so the ratio step is skipped. The static side keeps call counters and cache
 * references, and enqueue and drawPlayers refresh the players listed on screen and may set the
 * shared flushed flag.
 */
public class AudioResampler {

	/**
	 * Call counters: copyShorts bumps 500, resampleShorts 501, resampleBytes 502, scaledOffset
	 * 503, enqueue 504, scaleLength 505 and drawPlayers 506.
	 */
	static int methodCount500 = 0;
	static int methodCount501 = 0;
	static int methodCount502 = 0;
	static int methodCount503 = 0;
	static int methodCount504 = 0;
	static int methodCount505 = 0;
	static int methodCount506 = 0;

	/**
	 * Both rates hold the values left after division by their greatest common divisor and are only
	 * set when the rates differ; inputRate is then also the number of filter phases.
	 */
	private int inputRate;
	private int outputRate;
	/**
	 * One row of 14 taps per phase, in fixed point scaled by 65536; null when the constructor saw
	 * equal rates, which makes each conversion below skip its rate step.
	 */
	private int[][] coefficients;
	static int[][] cachedTables;

	static IgnoreList tableCache = new IgnoreList(8, 7);

	/**
	 * Set by drawPlayers for any mode other than 8214 and by scaledOffset for any check other than
	 * 6; nothing in this class clears it.
	 */
	static boolean flushed = false;

	// XTEA keys of each map region in view, four ints per region (MapRegionCache).
	static int[][] regionKeys;

	public static void clearCaches(boolean flush) {
		if (flush) {
			cachedTables = null;
			tableCache = null;
		}
	}

	/**
	 * Resamples signed 8-bit samples from the input rate to the output rate.
	 */
	final byte[] resampleBytes(byte mode, byte[] input) {
		methodCount502++;
		if (this.coefficients != null) {
			// Output can reach outputRate*length/inputRate positions plus the 14 taps of the last
			// sample; for example 22050 to 44100 reduces to 1:2, so 100 input bytes give 214
			// slots.
			int maxSamples = (int)((long)this.outputRate * (long)input.length / (long)this.inputRate) + 14;
			int[] temp = new int[maxSamples];
			int index = 0;
			int inputIndex = 0;
			for (int i = 0; i < input.length; i++) {
				int sample = input[i];
				// inputIndex is the phase in [0, inputRate). Adding outputRate and carrying whole
				// multiples of inputRate into index steps the output position by
				// outputRate/inputRate per input sample; at 1:2 the phase stays 0 and index
				// advances by 2.
				int[] coefficientsRow = this.coefficients[inputIndex];
				for (int j = 0; j < 14; j++) {
					temp[index + j] += sample * coefficientsRow[j];
				}
				inputIndex += this.outputRate;
				int deltaIndex = inputIndex / this.inputRate;
				index += deltaIndex;
				inputIndex -= deltaIndex * this.inputRate;
			}

			input = new byte[maxSamples];
			for (int i = 0; i < maxSamples; i++) {
				// Taps are 16.16 fixed point, so adding 32768 before the shift rounds to nearest;
				// the result is then clamped to the signed byte range.
				int sample = temp[i] + 32768 >> 16;
				if (sample < -128) {
					input[i] = -128;
				} else if (sample > 127) {
					input[i] = 127;
				} else {
					input[i] = (byte)sample;
				}
			}
		}
		// Any mode other than -6 also calls enqueue, which redraws players and sets flushed.
		if (mode != -6) {
			enqueue(-44, -4, false);
		}

		return input;
	}

	final short[] resampleShorts(boolean dummy, short[] input) {
		if (this.coefficients != null) {
			int maxSamples = (int)((long)this.outputRate * (long)input.length / (long)this.inputRate) + 14;
			int[] temp = new int[maxSamples];
			int index = 0;
			int inputIndex = 0;
			for (int i = 0; i < input.length; i++) {
				int sample = input[i];
				int[] coefficientsRow = this.coefficients[inputIndex];
				for (int j = 0; j < 14; j++) {
					// Each product is shifted right by 2 before summing, so the final shift is 14,
					// with 8192 as its rounding half.
					temp[index + j] += sample * coefficientsRow[j] >> 2;
				}
				inputIndex += this.outputRate;
				int deltaIndex = inputIndex / this.inputRate;
				index += deltaIndex;
				inputIndex -= deltaIndex * this.inputRate;
			}

			input = new short[maxSamples];
			for (int i = 0; i < maxSamples; i++) {
				int sample = temp[i] + 8192 >> 14;
				if (sample < -32768) {
					input[i] = -32768;
				} else if (sample > 32767) {
					input[i] = 32767;
				} else {
					input[i] = (short) sample;
				}
			}
		}
		methodCount501++;
		if (!dummy) {
			scaledOffset(90, -30);
		}

		return input;
	}

	static final short[] copyShorts(short[] input, byte offset) {
		methodCount500++;
		if (input == null) {
			return null;
		}

		short[] output = new short[input.length];
		int someCalc = -41 / ((23 - offset) / 44);
		ArrayUtils.copy(input, 0, output, 0, input.length);
		return output;
	}

	static final void enqueue(int kind, int flags, boolean deferred) {
		methodCount504++;
		// The node fetched for kind is marked persistent and given flags; only when deferred is
		// false are players redrawn, through drawPlayers(-107), which also sets flushed.
		CachedNodeKeyed node = GLDrawableModel.getCachedNode(kind, 12, -1428737160);
		node.markPersistent((byte) -104);
		node.flagsValue = flags;
		if (!deferred) {
			drawPlayers(-107);
		}
	}

	final int scaleLength(byte mode, int length) {
		if (this.coefficients != null) {
			// For example, at 1:2 a length of 100 becomes 200; the long product keeps the
			// multiplication from overflowing int before the division.
			length = (int) ((long) this.outputRate * length / this.inputRate);
		}

		methodCount505++;
		if (mode != -39) {
			return -102;
		}
		return length;
	}

	static final void drawPlayers(int mode) {
		methodCount506++;
		int drawablePlayerCount = ScreenCounter.screenCount;
		int[] drawablePlayerIds = ScreenList.screenIndicies;

		// Only the first ScreenCounter.screenCount ids of ScreenList.screenIndicies are visited,
		// and empty player slots are skipped.
		for (int i = 0; drawablePlayerCount > i; i++) {
			Player player = PlayerStore.players[drawablePlayerIds[i]];
			if (player != null) {
				SceneSetup.refreshPlayer((byte) -98, player.getRenderState((byte) 70), player);
			}
		}

		if (mode != 8214) {
			flushed = true;
		}
	}

	final int scaledOffset(int offset, int check) {
		if (this.coefficients != null) {
			// Subtracting a negative adds, so this is 6 plus the scaled offset: 90 at 1:2 gives
			// 186.
			offset = 6 - -(int) ((long) this.outputRate * offset / this.inputRate);
		}
		if (check != 6) {
			flushed = true;
		}

		methodCount503++;
		return offset;
	}

	// Builds windowed-sinc filter coefficients for each input phase.
	AudioResampler(int inputRate, int outputRate) {
		if (inputRate != outputRate) {
			// For example, 44100 and 22050 share 22050, leaving inputRate 2 and outputRate 1, so
			// two phase rows are built.
			int n = ResourceNodeHeap.gcd(inputRate, outputRate, 17432);
			outputRate /= n;
			inputRate /= n;
			this.outputRate = outputRate;
			this.inputRate = inputRate;
			this.coefficients = new int[inputRate][14];
			for (int inputIndex = 0; inputIndex < inputRate; inputIndex++) {
				int[] coefficients = this.coefficients[inputIndex];
				// base puts the filter centre at tap 6 plus the phase fraction. start and end keep
				// taps within seven of it and inside 0..13; for a single phase base is 6.0, taps 0
				// to 12 are filled and tap 13 stays 0.
				double base = 6.0D + (double) inputIndex / inputRate;
				int start = (int)Math.floor(base - 7.0D + 1.0D);
				if (start < 0) {
					start = 0;
				}
				int end = (int)Math.ceil(base + 7.0D);
				if (end > 14) {
					end = 14;
				}
				// The rate ratio scales every tap. At the centre, where angle is within 1e-4 of
				// zero, sin(x)/x is taken as 1 to avoid dividing by zero.
				double cutoff = (double)outputRate / inputRate;
				for (int i = start; i < end; i++) {
					double angle = 3.141592653589793D * (i - base);
					double sinc = cutoff;
					if ((angle < -0.0001D) || (angle > 1.0E-4D)) {
						sinc *= Math.sin(angle) / angle;
					}
					// Each tap is weighted by 0.54 plus 0.46 times a cosine, then rounded to 16.16
					// fixed point; at 1:2 the centre tap is 2.0 × 1.0 × 65536 = 131072.
					sinc *= 0.54D + 0.46D * Math.cos(0.2243994752564138D * (i - base));
					coefficients[i] = (int)Math.floor(sinc * 65536.0D + 0.5D);
				}
			}
		}
	}
}
