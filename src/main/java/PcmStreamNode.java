/*
 * Feeds a queue of sample chunks to the mixer one sample at a time. A producer takes a chunk from
 * obtainChunk, fills it and passes it to queueChunk, which folds the previous chunk's overflow
 * into its start; render plays from the head chunk at index played and hands finished chunks to
 * the spare list for reuse. takeSamples drains the queue in one go instead, and every method
 * touching the lists is synchronized on the stream.
 */
import java.util.Arrays;

/**
 * Plays decoded audio as it arrives (a video's Vorbis track): a queue of sample chunks, played in
 * order at the mixer's rate. setChannel picks where a mono or stereo track goes: 0 both sides,
 * 1 left only, 2 right only. Played chunks are kept for reuse; release ends the stream.
 */
class PcmStreamNode extends AudioStream {
	private int channels;
	/**
	 * Only 1 and 2 silence a side in render; 0 or any other value plays both.
	 */
	private int outputChannel;
	private NodeList queue = new NodeList();
	private NodeList spare = new NodeList();
	private int played;
	private boolean released;
	// The samples of the last chunk queued past its own length, added over the next one's start.
	private short[][] tail;

	PcmStreamNode(int channels) {
		this.channels = channels;
	}

	final void setChannel(byte check, int channel) {
		outputChannel = channel;
	}

	/** A chunk of the given length to fill with the audio starting at time (a spare one if any). */
	final synchronized CachedSampleChunk obtainChunk(double time, int length, boolean check) {
		CachedSampleChunk chunk = (CachedSampleChunk) spare.popHead(100);
		// A spare is reused only when its arrays are exactly length long; otherwise it is dropped
		// and a fresh chunk is made.
		if (chunk == null || chunk.samples[0].length != length)
			chunk = new CachedSampleChunk(channels, length);
		chunk.length = length;
		chunk.time = time;
		return chunk;
	}

	/**
	 * Queues a chunk to play; an empty one (a Vorbis packet that gives no samples) is dropped. A
	 * resampled chunk's samples past its own length are the filter's last taps
	 * (AudioResampler.resampleShorts): they are added over the next chunk's start.
	 */
	final synchronized void queueChunk(CachedSampleChunk chunk, boolean check) {
		// The last tail is added first and clamped to 16 bits, e.g. 30000 plus 5000 gives 32767.
		for (int channel = 0; tail != null && channel < channels; channel++) {
			short[] samples = chunk.samples[channel];
			for (int i = 0; i < tail[channel].length && i < samples.length; i++)
				samples[i] = (short) Math.max(-32768, Math.min(32767, samples[i] + tail[channel][i]));
		}
		// Everything past length becomes the next tail, so a chunk with no overflow leaves empty
		// tail arrays; an empty chunk passes its whole array on.
		tail = new short[channels][];
		for (int channel = 0; channel < channels; channel++)
			tail[channel] = Arrays.copyOfRange(chunk.samples[channel], chunk.length, chunk.samples[channel].length);
		if (chunk.length > 0)
			queue.pushTail(chunk, 0);
	}

	/**
	 * Takes every chunk queued: their samples in 8 bits, the channels mixed to one (a whole sound
	 * decoded at once, ModelSource.bake).
	 */
	final synchronized byte[] takeSamples() {
		int count = 0;
		for (Node node = queue.getNextNode((byte) -84); node != null; node = queue.getPreviousCursor((byte) 127))
			count += ((CachedSampleChunk) node).length;
		byte[] samples = new byte[count];
		int at = 0;
		for (CachedSampleChunk chunk = (CachedSampleChunk) queue.popHead(100); chunk != null; chunk = (CachedSampleChunk) queue.popHead(100)) {
			for (int i = 0; i < chunk.length; i++)
				samples[at++] = (byte) Math.max(-128, Math.min(127, chunk.samples[0][i] + chunk.samples[channels - 1][i] >> 8));
		}
		return samples;
	}

	final synchronized int getPendingCount(int check) {
		int count = 0;
		for (Node node = queue.getNextNode((byte) -84); node != null; node = queue.getPreviousCursor((byte) 127))
			count++;
		return count;
	}

	/** The time of the sample playing now, or -1 when nothing is queued. */
	final synchronized double getPlaybackTime(int check) {
		CachedSampleChunk chunk = (CachedSampleChunk) queue.getNextNode((byte) -84);
		if (chunk == null)
			return -1.0;
		// Head chunk's start time plus its played samples in seconds: 22050 played at a rate of
		// 44100 adds 0.5.
		return chunk.time + (double) played / AnimationState.sampleRate;
	}

	final synchronized void release(int check) {
		queue.clearList((byte) -80);
		spare.clearList((byte) -80);
		released = true;
	}

	final boolean isFinished() {
		return released;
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
		// Walks the queue exactly as playback does, keeping the position in step, but a null
		// buffer means nothing is written.
		render(null, 0, length);
	}

	private synchronized void render(int[] buffer, int offset, int length) {
		boolean stereo = SoundCachedNode.stereo;
		for (int i = 0; i < length; i++) {
			CachedSampleChunk chunk = (CachedSampleChunk) queue.getNextNode((byte) -84);
			if (chunk == null)
				return;
			if (buffer != null) {
				int left = chunk.samples[0][played];
				int right = channels > 1 ? chunk.samples[1][played] : left;
				if (outputChannel == 1)
					right = 0;
				else if (outputChannel == 2)
					left = 0;
				if (stereo) {
					buffer[offset + i << 1] += left;
					buffer[(offset + i << 1) + 1] += right;
				} else {
					// Mono output averages the sides, so with outputChannel 1 a left sample of 100
					// becomes 50.
					buffer[offset + i] += left + right >> 1;
				}
			}
			// At the chunk's end played restarts at 0 and the used chunk goes to the spare list
			// for obtainChunk to reuse.
			if (++played >= chunk.length) {
				played = 0;
				spare.pushTail(chunk, 0);
			}
		}
	}
}
