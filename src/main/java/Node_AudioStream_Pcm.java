/**
 * Plays one AudioSample: position and rate in 1/256 samples (rate 256 takes one sample per output
 * sample), volume (16384 is full scale) and pan (0 left, 8192 centre, 16384 right), with linear
 * ramps for volume and pan changes. With loops left (or -1 for ever) the loop section repeats;
 * a looped sample bounces back and forth in it. A fade-out ends the stream when it reaches 0.
 */
class Node_AudioStream_Pcm extends AudioStream {
	private AudioSample sample;
	/**
	 * Fixed point with 8 fraction bits: the sample index is position >> 8, and setPosition and
	 * step keep it from 0 to end - 1.
	 */
	private int position;
	/**
	 * Added to or taken from position on each output sample: 128 plays at half speed, and 512
	 * plays at double speed, skipping every other sample.
	 */
	private int rate;
	private int volume;
	private int pan;
	/**
	 * Loop passes left: 0 turns looping off, and a negative count is never lowered, so it loops
	 * for ever.
	 */
	private int loops;
	private boolean backwards;
	// Ramp: samples left, and the volume and pan it ends at.
	private int rampLeft;
	/**
	 * The target volume of the ramp in progress; it is reached when rampLeft hits 0.
	 */
	private int rampVolume;
	private int rampPan;
	/**
	 * Set by fadeOut, so that the end of the ramp ends the stream.
	 */
	private boolean fading;
	/**
	 * Once true, render stops; nothing in the class clears it again.
	 */
	private boolean finished;

	private Node_AudioStream_Pcm(AudioSample sample, int rate, int volume, int pan) {
		this.sample = sample;
		this.rate = rate;
		this.volume = volume;
		this.pan = pan;
	}

	static final Node_AudioStream_Pcm create(AudioSample sample, int rate, int volume, int pan) {
		// Refusing a missing or empty sample means render never indexes an empty array.
		if (sample == null || sample.data.length == 0)
			return null;
		return new Node_AudioStream_Pcm(sample, rate, volume, pan);
	}

	final void setRate(int rate) {
		this.rate = rate;
	}

	final void setLoopCount(int loops) {
		this.loops = loops;
	}

	final void setBackwards(boolean backwards) {
		this.backwards = backwards;
	}

	/** Moves to a position in 1/256 samples. */
	final void setPosition(int position) {
		// Clamps into the sample: with 100 bytes, end is 25600, and setPosition(30000) gives
		// 25599, the last byte.
		int end = sample.data.length << 8;
		this.position = position < 0 ? 0 : position >= end ? end - 1 : position;
	}

	/** Moves volume and pan linearly to the given values over the next samples. */
	final void rampTo(int samples, int volume, int pan) {
		// A count of 0 or less applies the values at once and cancels any ramp in progress.
		if (samples <= 0) {
			this.volume = volume;
			this.pan = pan;
			rampLeft = 0;
			return;
		}
		rampLeft = samples;
		rampVolume = volume;
		rampPan = pan;
	}

	/** Fades to silence over the given samples; the stream then ends. */
	final void fadeOut(int samples) {
		fading = true;
		// Keeps the current pan, so only the volume falls.
		rampTo(samples, 0, pan);
		// A zero-length fade ends the stream at once, since no ramp will run to end it.
		if (samples <= 0)
			finished = true;
	}

	final boolean isFinished() {
		return finished;
	}

	final boolean isActive() {
		return !finished;
	}

	final AudioStream firstChild() {
		return null;
	}

	final AudioStream nextChild() {
		return null;
	}

	final int getMixLevel() {
		return 1;
	}

	final void fill(int[] buffer, int offset, int length) {
		render(buffer, offset, length);
	}

	final void skip(int length) {
		// Renders into no buffer, so position, loops and ramps advance exactly as they would
		// during playback.
		render(null, 0, length);
	}

	/** Plays length samples, into the buffer or (buffer null) only moving on. */
	private void render(int[] buffer, int offset, int length) {
		boolean stereo = SoundCachedNode.stereo;
		byte[] data = sample.data;
		int end = data.length << 8;
		for (int i = 0; i < length && !finished; i++) {
			// Each sample covers 1/rampLeft of the remaining distance, so the last step lands
			// exactly on the target; volume 0 to 100 over 4 samples gives 25, 50, 75, 100.
			if (rampLeft > 0) {
				volume += (rampVolume - volume) / rampLeft;
				pan += (rampPan - pan) / rampLeft;
				// A fade ends on the step that reaches 0, before that sample is mixed.
				if (--rampLeft == 0 && fading) {
					finished = true;
					break;
				}
			}
			if (buffer != null) {
				// Nearest sample with no interpolation: the fraction bits of position are ignored.
				int value = data[position >> 8];
				if (stereo) {
					// Precedence makes this (offset + i) << 1, since stereo buffers interleave
					// left and right.
					int index = offset + i << 1;
					// At pan 8192 each side gets volume * 8192 >> 13 = volume, the same level as
					// mono; at pan 0 the left side gets twice that and the right side none. A
					// value of 64 at volume 16384 and centre pan adds 16384 to each side.
					buffer[index] += value * (volume * (16384 - pan) >> 13) >> 6;
					buffer[index + 1] += value * (volume * pan >> 13) >> 6;
				} else {
					// Mono mixing ignores pan.
					buffer[offset + i] += value * volume >> 6;
				}
			}
			step(end);
		}
	}

	/** Moves one output sample on, looping or ending at the edges. */
	private void step(int end) {
		// Loop points are shifted into the same 8-bit fixed point as position.
		int loopStart = sample.loopStart << 8;
		int loopEnd = sample.loopEnd << 8;
		// Looping needs passes left and a loop of positive length; otherwise playback runs to the
		// edge of the sample and ends.
		boolean looping = loops != 0 && loopEnd > loopStart;
		if (!backwards) {
			position += rate;
			if (looping && position >= loopEnd) {
				if (loops > 0)
					loops--;
				if (sample.looped) {
					// Reflects the overshoot back below loopEnd: with loopEnd 2560 and position
					// 2600, the new position is 5120 - 2600 - 1 = 2519, now moving backwards.
					position = 2 * loopEnd - position - 1;
					backwards = true;
				} else {
					// Wraps the overshoot to the loop start: with loopStart 512, loopEnd 2560 and
					// position 2600, the new position is 512 + 40 = 552.
					position = loopStart + (position - loopEnd) % (loopEnd - loopStart);
				}
			} else if (position >= end) {
				finished = true;
			}
		} else {
			position -= rate;
			if (looping && position < loopStart) {
				if (loops > 0)
					loops--;
				// Reflects above loopStart: with loopStart 512 and position 500, the new position
				// is 524, moving forwards again.
				position = 2 * loopStart - position;
				backwards = false;
			} else if (position < 0) {
				finished = true;
			}
		}
		// Keeps data[position >> 8] in range when a reflection or wrap overshoots the sample, such
		// as when rate is larger than the loop.
		if (!finished && (position < 0 || position >= end))
			position = position < 0 ? 0 : end - 1;
	}
}
