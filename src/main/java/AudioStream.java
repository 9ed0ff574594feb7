/**
 * A source of samples the mixer pulls: fill adds length samples (frames, interleaved left/right
 * when SoundCachedNode.stereo) into a buffer at 16-bit scale; skip lets the same time pass
 * without output. Streams that mix others expose them through firstChild/nextChild.
 */
abstract class AudioStream extends Node {
	// An inactive stream is skipped instead of mixed; its time still passes.
	boolean active = true;

	abstract AudioStream firstChild();

	abstract AudioStream nextChild();

	/** How much mixing work the stream does per sample (0 when it only mixes others). */
	abstract int getMixLevel();

	abstract void fill(int[] buffer, int offset, int length);

	/**
	 * Must move the stream on exactly as fill would, without writing, so a stream made active
	 * again resumes in step.
	 */
	abstract void skip(int length);

	/** Mixes the next length samples into the buffer, or skips them while inactive. */
	final void update(int[] buffer, int offset, int length) {
		// Deciding here saves callers from checking active themselves; either branch moves the
		// stream on by length samples.
		if (active)
			fill(buffer, offset, length);
		else
			skip(length);
	}

	/** True once the stream has nothing left to play; a mixer then drops it. Streams without an
	 * end (a synthesizer, a mixer) never finish. */
	boolean isFinished() {
		return false;
	}
}
