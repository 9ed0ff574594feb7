/**
 * A sampled sound: signed 8-bit samples at sampleRate, with a loop section from loopStart to
 * loopEnd (sample indices). looped marks a sample whose loop plays back and forth.
 */
class AudioSample extends Node {
	int sampleRate;
	byte[] data;
	int loopStart;
	int loopEnd;
	boolean looped;

	AudioSample(int sampleRate, byte[] data, int loopStart, int loopEnd) {
		this.sampleRate = sampleRate;
		this.data = data;
		this.loopStart = loopStart;
		this.loopEnd = loopEnd;
	}

	/**
	 * Converts the sample to the resampler's output rate (data, rate and loop points); without a
	 * resampler (the mixer runs at the samples' own rate) the sample stays as it is.
	 */
	final AudioSample resample(AudioResampler resampler) {
		if (resampler == null)
			return this;
		// The sample is changed in place and this same object is returned, so anyone holding it
		// sees the new data and rate.
		data = resampler.resampleBytes((byte) -6, data);
		sampleRate = resampler.scaleLength((byte) -39, sampleRate);
		// Equal loop points mean no loop and are left alone; otherwise both are scaled so they
		// still match the resampled data.
		if (loopStart != loopEnd) {
			loopStart = resampler.scaledOffset(loopStart, 6);
			loopEnd = resampler.scaledOffset(loopEnd, 6);
		}
		return this;
	}
}
