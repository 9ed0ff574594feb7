/**
 * How a patch's note develops: a volume envelope and a release envelope (pairs of position and
 * level bytes, level 64 being unity), an exponential decay, vibrato (rate, depth, delay) and how
 * much higher keys speed each of these up (the pitch scales, 0 for none).
 */
class NoteEnvelope {
	/**
	 * Every field starts at Java's default, null or 0, until whatever builds the envelope fills
	 * it.
	 */
	byte[] volumeEnvelope;
	byte[] releaseEnvelope;
	int decayRate;
	int decayPitchScale;
	int volumeEnvelopePitchScale;
	int releasePitchScale;
	int vibratoRate;
	int vibratoDepth;
	int vibratoDelay;
}
