/**
 * One sounding voice of the synthesizer: its channel and key, the patch, sample and envelope it
 * plays, the sample stream, and the state the synthesizer advances every 10 ms (envelope, decay
 * and release positions, vibrato phase, portamento). rampLength counts the samples left until
 * that next update.
 */
class MidiNote extends Node {
	int channel;
	int noteNumber;
	MidiPatch patch;
	AudioSample sample;
	NoteEnvelope envelope;
	Node_AudioStream_Pcm stream;
	int exclusiveGroup;
	int volume;
	int pan;
	// Pitch in 1/256 semitones; a portamento glides by portamentoOffset * portamentoRemaining / 4096.
	int pitch;
	/**
	 * With an offset of 512 and 2048 remaining, the glide adds 512 * 2048 / 4096 = 256 to pitch,
	 * one semitone.
	 */
	int portamentoOffset;
	int portamentoRemaining;
	int age;
	int vibratoPhase;
	int decayPosition;
	int envelopePosition;
	int envelopeIndex;
	// -1 while the key is held, then counts up through the release envelope.
	int releasePosition = -1;
	int releaseIndex;
	int rampLength;
	int holdTime;

	/** Lets go of the sample stream (it is faded out elsewhere or has ended). */
	final void detachStream(byte check) {
		// Only the reference is dropped; the note itself stays in whatever list holds it.
		stream = null;
	}
}
