/**
 * The synthesizer's voices as one stream: each note's sample stream is mixed in slices, and
 * between slices (every rampLength samples, 10 ms) the synthesizer updates the voice's volume,
 * pan, pitch and envelopes. Voices that were cut off fade out in releaseMixer.
 */
class VoiceMixer extends AudioStream {
	/**
	 * The voices that render walks on each fill or skip.
	 */
	NodeList notes = new NodeList();
	/**
	 * Mixed first in both fill and skip. It is also the only child firstChild reports, since
	 * nextChild returns null.
	 */
	StreamMixer releaseMixer = new StreamMixer();
	private MidiSynthesizer synthesizer;

	VoiceMixer(MidiSynthesizer synthesizer) {
		this.synthesizer = synthesizer;
	}

	final AudioStream firstChild() {
		return releaseMixer;
	}

	final AudioStream nextChild() {
		return null;
	}

	final int getMixLevel() {
		return 0;
	}

	final void fill(int[] buffer, int offset, int length) {
		releaseMixer.fill(buffer, offset, length);
		render(buffer, offset, length);
	}

	final void skip(int length) {
		releaseMixer.skip(length);
		render(null, 0, length);
	}

	/** Plays every voice for length samples (into buffer, or only moving on when it is null). */
	private void render(int[] buffer, int offset, int length) {
		for (MidiNote note = (MidiNote) notes.getNextNode((byte) -84); note != null;
				note = (MidiNote) notes.getPreviousCursor((byte) 127)) {
			// Freed voices are passed over, but render does not remove them from notes.
			if (synthesizer.isVoiceFreed(note, 0))
				continue;
			int at = offset;
			int left = length;
			for (;;) {
				// Each voice plays in slices that end where its ramp runs out. With rampLength 100
				// and length 256, it plays 100 samples and calls processVoice with 156 left at
				// offset + 100. It then plays the rest if the renewed rampLength covers it.
				if (left <= note.rampLength) {
					play(note, buffer, at, left);
					note.rampLength -= left;
					break;
				}
				int slice = note.rampLength;
				play(note, buffer, at, slice);
				at += slice;
				left -= slice;
				// A true result ends this voice for the call. Otherwise processVoice must renew
				// rampLength, because a zero slice makes no progress.
				if (synthesizer.processVoice((byte) -85, left, at, buffer, note))
					break;
			}
		}
	}

	private static void play(MidiNote note, int[] buffer, int offset, int length) {
		if (note.stream == null || length <= 0)
			return;
		// A null buffer means skip: the stream moves on without mixing anything.
		if (buffer == null)
			note.stream.skip(length);
		else
			note.stream.fill(buffer, offset, length);
	}
}
