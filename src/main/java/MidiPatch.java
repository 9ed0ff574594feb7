/**
 * An instrument of the synthesizer: for each of the 128 keys the sample it plays (by sample id),
 * the pitch offset (1/256 semitones; the top bit marks a sample that loops), key volume, pan,
 * exclusive group and envelope, plus the patch volume. Samples are loaded as songs need them.
 */
class MidiPatch extends Node {
	int volume;
	AudioSample[] samples = new AudioSample[128];
	NoteEnvelope[] envelopes = new NoteEnvelope[128];
	short[] pitchOffsets = new short[128];
	int[] keyVolumes = new int[128];
	byte[] pans = new byte[128];
	int[] exclusiveGroups = new int[128];
	// Sample per key: id << 2 | kind (1 a recorded sample, 0 a synthesized sound); 0 for none.
	private int[] sampleIds = new int[128];

	/**
	 * Reads a patch: the volume, a count of envelopes, each envelope, then key ranges until a
	 * first key of 255: first and last key, sample id (3 bytes), pitch offset (signed short, the
	 * top bit the loop flag), key volume, pan, exclusive group and envelope index.
	 */
	MidiPatch(byte[] data) {
		Buffer buffer = new Buffer(data);
		volume = buffer.readUByte();
		// The envelope table is local: keys keep references to its entries, and the table itself
		// is not kept.
		NoteEnvelope[] table = new NoteEnvelope[buffer.readUByte()];
		for (int i = 0; i < table.length; i++) {
			NoteEnvelope envelope = table[i] = new NoteEnvelope();
			envelope.volumeEnvelope = readEnvelope(buffer);
			envelope.releaseEnvelope = readEnvelope(buffer);
			envelope.decayRate = buffer.readUByte();
			envelope.decayPitchScale = buffer.readUByte();
			envelope.volumeEnvelopePitchScale = buffer.readUByte();
			envelope.releasePitchScale = buffer.readUByte();
			envelope.vibratoRate = buffer.readUByte();
			envelope.vibratoDepth = buffer.readUByte();
			envelope.vibratoDelay = buffer.readUByte();
		}
		for (;;) {
			int first = buffer.readUByte();
			if (first == 255)
				break;
			int last = buffer.readUByte();
			int sampleId = buffer.readUMedInt(2);
			// The value is read unsigned and then cast, so anything from 0x8000 up becomes a
			// negative short, with the loop flag as its sign bit.
			short pitchOffset = (short) buffer.readUnsignedShort();
			int keyVolume = buffer.readUByte();
			// Pan is stored as a signed byte, so a read of 200 is held as -56 unless it is masked
			// back.
			byte pan = (byte) buffer.readUByte();
			int group = buffer.readUByte();
			int envelopeIndex = buffer.readUByte();
			// Keys past 127 are dropped. A range whose last key is below its first sets nothing.
			// Where ranges overlap, the later one overwrites the earlier.
			for (int key = first; key <= last && key < 128; key++) {
				// sampleIds hold id << 2 | kind, so 0x1d stands for sample 7 of kind 1.
				sampleIds[key] = sampleId;
				pitchOffsets[key] = pitchOffset;
				keyVolumes[key] = keyVolume;
				pans[key] = pan;
				exclusiveGroups[key] = group;
				// An envelope index beyond the table gives the key a fresh default NoteEnvelope
				// rather than failing.
				envelopes[key] = envelopeIndex < table.length ? table[envelopeIndex] : new NoteEnvelope();
			}
		}
	}

	/** A count of points, then position and level bytes for each; null when there are none. */
	private static byte[] readEnvelope(Buffer buffer) {
		int points = buffer.readUByte();
		// No points gives null rather than an empty array, so readers test for null.
		if (points == 0)
			return null;
		// Each point takes two bytes, position and level alternating; 3 points read 6 bytes.
		byte[] envelope = new byte[points * 2];
		for (int i = 0; i < envelope.length; i++)
			envelope[i] = (byte) buffer.readUByte();
		return envelope;
	}

	/**
	 * Loads the samples of the keys a song uses (all keys when usedNotes is null) through the
	 * sample bank, within the byte budget in limits[0] when given. Returns false while any is
	 * missing, so the caller can try again later.
	 */
	final boolean loadSamples(ModelLoader2 bank, int check, int[] limits, byte[] usedNotes) {
		boolean loaded = true;
		for (int key = 0; key < 128; key++) {
			// A key is skipped when the song never plays it, when it has no sample id, or when its
			// sample is already loaded, so repeated calls retry only the missing ones.
			if (usedNotes != null && usedNotes[key] == 0 || sampleIds[key] == 0 || samples[key] != null)
				continue;
			int id = sampleIds[key];
			// Kind 1 is fetched with getModelById and any other kind with getModelByFlags, both by
			// id >> 2; e.g. id 29 asks getModelById for 7.
			AudioSample sample = (id & 3) == 1 ? bank.getModelById((byte) -110, id >> 2, limits)
					: bank.getModelByFlags(limits, id >> 2, (byte) 0);
			// A miss does not stop the loop, so every other key still gets its chance on this
			// call.
			if (sample == null)
				loaded = false;
			else
				samples[key] = sample;
		}
		return loaded;
	}

	/**
	 * Drops what loading needed for the keys whose samples are loaded; the samples stay, since the
	 * synthesizer calls this once a track's patches are loaded, just before it plays the track.
	 */
	final void releaseSamples(byte check) {
		// With its id zeroed, loadSamples skips the key from now on, since an id of 0 means no
		// sample, even if the sample itself is later dropped.
		for (int key = 0; key < 128; key++)
			if (samples[key] != null)
				sampleIds[key] = 0;
	}
}
