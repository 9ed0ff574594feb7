/*
 * A caller drives output through process. process asks available how many samples are due, zeroes
 * a block of mixBuffer, lets the StreamMixer add every stream into it, passes it to write and
 * counts it in samplesWritten. available and write are the two steps that are not final.
 * samplesWritten is the counter they share: available subtracts it from the samples due, and
 * process advances it after each block.
 */
import java.awt.Component;

/**
 * The sound output: mixes its streams into mixBuffer 256 samples at a time (interleaved left and
 * right when SoundCachedNode.stereo) and hands each block to the device as the device can take
 * it. This base mixer has no device: time passes at the sample rate and the samples go nowhere,
 * which keeps every stream running where the machine has no audio line.
 */
class SoundMixer {
	int sampleRate = 22050;
	int[] mixBuffer;
	// Output buffer length in samples.
	int bufferSize;
	protected Component component;
	protected StreamMixer streams = new StreamMixer();
	// Samples handed to the output so far.
	protected long samplesWritten;
	// Peak level of the last block dropped by a mixer without a device.
	int lastPeak;
	private long startNanos = -1L;

	/** Remembers the component the output belongs to (a device may need its window). */
	void attach(Component component) {
		this.component = component;
	}

	/** Sets the output buffer length in samples (a device opens its line with it). */
	void setBufferSize(int size) {
		bufferSize = size;
	}

	final void addStream(AudioStream stream) {
		streams.addStream(stream);
	}

	final void removeStream(AudioStream stream) {
		streams.removeStream(stream);
	}

	/** Makes a stream (such as the music synthesizer) play on this output. */
	final void attach(byte check, AudioStream stream) {
		streams.addStream(stream);
	}

	/** Mixes and writes as many blocks as the output can take now. */
	final synchronized void process() {
		int channels = SoundCachedNode.stereo ? 2 : 1;
		// Allocated on first use with 256 frames, so it holds 512 ints when stereo.
		if (mixBuffer == null)
			mixBuffer = new int[256 * channels];
		int wanted = available();
		while (wanted > 0) {
			// Blocks are at most 256 frames long: 600 samples wanted are written as blocks of 256,
			// 256 and 88.
			int count = Math.min(wanted, mixBuffer.length / channels);
			// The block must be zeroed first because the streams add into the buffer and do not
			// overwrite it.
			for (int i = 0; i < count * channels; i++)
				mixBuffer[i] = 0;
			streams.update(mixBuffer, 0, count);
			write(mixBuffer, count);
			samplesWritten += count;
			wanted -= count;
		}
	}

	/** Samples the output can take now: without a device, those the sample rate has let pass. */
	int available() {
		long now = System.nanoTime();
		// The clock starts on the first call, so nothing is due on that call.
		if (startNanos == -1L)
			startNanos = now;
		// Samples due since the start: at 22050 Hz, 0.5 s elapsed gives 11025.
		long due = (now - startNanos) * sampleRate / 1000000000L;
		// The cap of 4096 spreads a long stall over several calls. A result of zero or less makes
		// process write nothing.
		return (int) Math.min(due - samplesWritten, 4096L);
	}

	/**
	 * Hands count samples of the buffer to the output. Without a device they are dropped; only
	 * their peak level is kept.
	 */
	void write(int[] buffer, int count) {
		// The peak covers every interleaved value, so both channels count when stereo.
		int peak = 0;
		for (int i = 0; i < count * (SoundCachedNode.stereo ? 2 : 1); i++)
			peak = Math.max(peak, Math.abs(buffer[i]));
		lastPeak = peak;
	}
}
