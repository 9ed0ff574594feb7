/**
 * Combines the octaves into one ridge-shaped value per point and writes it as a byte. At octave 0,
 * level becomes (attackFactor - |value|)^2 >> 12 and starts the envelope. Each later octave is
 * gated by sustainLevel times the previous level, clamped to [0, 4096], and added with a weight
 * decayState that is multiplied by releaseFactor each octave. emitSample divides the sum by 16,
 * clamps it to 0..255, writes it through writeSample and restores decayState for the next point.
 * computeMinLevel is an unrelated static helper over byte profiles.
 */
class ToneSynthesizerEnvelope extends ToneSynthesizer {

	private int gate;
	static int emitCount;
	private int decayState;
	private int level;
	static int writeCount;
	private int envelope;
	private int attackFactor;
	private int sustainLevel;
	private int releaseFactor;
	static int spareCounter;
	private int sampleIndex;
	private byte[] output;
	static long spareTotal;
	static int accumulateCount;
	static int combineCount;
	static int resetCount;

	@Override
	final void accumulate(int octave, int guard, int value) {
		accumulateCount++;
		if (guard == -256) {
			if (octave == 0) {
				// With attack 0.55 (attackFactor 2252) and value 0, level is 2252 here, then 2252
				// * 2252 >> 12 = 1238.
				level = attackFactor - (value >= 0 ? value : -value);
				gate = 4096;
				level = level * level >> 12;
				envelope = level;
			} else {
				gate = sustainLevel * level >> 12;
				level = attackFactor - (value >= 0 ? value : -value);
				// Same test as gate < 0.
				if (~gate > -1) {
					gate = 0;
				} else if (gate > 4096) {
					gate = 4096;
				}
				level = level * level >> 12;
				level = level * gate >> 12;
				envelope += level * decayState >> 12;
				decayState = releaseFactor * decayState >> 12;
			}
		}
	}

	@Override
	final void reset(int guard) {
		sampleIndex = 0;
		resetCount++;
		envelope = 0;
		if (guard != -273) {
			reset(-105);
		}
	}

	@Override
	final void emitSample(boolean keepState) {
		envelope >>= 4;
		if (!keepState) {
			decayState = 59;
		}
		// Restores the per-octave weight so every point starts at releaseFactor.
		decayState = releaseFactor;
		emitCount++;
		if (envelope >= 0) {
			if (envelope > 255) {
				envelope = 255;
			}
		} else {
			envelope = 0;
		}
		writeSample((byte) envelope, sampleIndex++, -11617);
		envelope = 0;
	}

	ToneSynthesizerEnvelope(int seed, int octaves, int stageC, int stageA, int stageB,
			float decay, float attack, float sustain) {
		super(seed, octaves, stageC, stageA, stageB);
		attackFactor = (int) (attack * 4096.0F);
		sustainLevel = (int) (sustain * 4096.0F);
		// This is 2^decay in 4096 scale: decay 0.1 gives 4389, so the weight grows slightly with
		// each octave.
		decayState = releaseFactor = (int) (Math.pow(0.5, -decay) * 4096.0);
	}

	void writeSample(byte sample, int index, int flag) {
		writeCount++;
		output[index] = sample;
		if (flag != -11617) {
			sustainLevel = 57;
		}
	}

	// Returns the negated lowest level over the span where both profiles overlap.
	static final int computeMinLevel(int first, int[] lengths,
			byte[] baseLevels, byte[][] secondProfiles, int second,
			byte[][] firstProfiles, int[] offsets, byte guard) {
		combineCount += 1;
		int firstStart = offsets[first];
		// Each profile covers [offsets[i], offsets[i] + lengths[i]); the overlap runs from the
		// larger start to the smaller end.
		int firstEnd = lengths[first] + firstStart;
		int secondStart = offsets[second];
		if (guard <= 126) {
			computeMinLevel(-28, null, null, null, 6, null, null, (byte) 55);
		}

		int secondEnd = secondStart + lengths[second];
		int start = firstStart;
		if (~secondStart < ~firstStart) {
			start = secondStart;
		}

		int end = firstEnd;
		if (secondEnd < firstEnd) {
			end = secondEnd;
		}

		// Starts from the smaller base level read as unsigned; if the spans don't overlap, the
		// loop is skipped and this value is negated. Spans [2,7) and [4,10) overlap on [4,7),
		// reading from offset 2 of the first row and offset 0 of the second.
		int outputMinLevel = baseLevels[first] & 255;
		if (outputMinLevel > (baseLevels[second] & 255)) {
			outputMinLevel = baseLevels[second] & 255;
		}

		byte[] firstRow = firstProfiles[first];
		byte[] secondRow = secondProfiles[second];
		int firstOffset = start - firstStart;
		int secondOffset = start - secondStart;

		for (int index = start; end > index; index++) {
			// Profile bytes are summed as signed values, unlike the base levels.
			int level = secondRow[secondOffset++] + firstRow[firstOffset++];
			if (outputMinLevel > level) {
				outputMinLevel = level;
			}
		}

		return -outputMinLevel;
	}
}
