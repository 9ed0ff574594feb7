/**
 * A music track: a standard MIDI file, and (while its patches load) which keys each program
 * plays in it, so that only those samples are loaded.
 */
class MidiSong extends Node {
	byte[] midiData;
	HashTable patchUsage;

	/** A track as stored: a standard MIDI file, from the buffer's position to its end. */
	MidiSong(Buffer buffer) {
		// The rest of the array is copied, so later changes to the buffer do not reach the song.
		midiData = java.util.Arrays.copyOfRange(buffer.buffer, buffer.position, buffer.buffer.length);
	}

	/**
	 * Walks the song's events and records, per program (bank select plus program change, as the
	 * synthesizer combines them), the keys its note-ons play.
	 */
	final void buildPatchUsage() {
		// The table is built once; after clearPatchUsage, a later call builds it again.
		if (patchUsage != null)
			return;
		patchUsage = new HashTable(16);
		// Bank and program state for each of the 16 MIDI channels, all starting at 0.
		int[] banks = new int[16];
		int[] programs = new int[16];
		MidiSequence sequence = new MidiSequence();
		sequence.load(midiData);
		// Every track is primed with its first delta time before events are merged by tick.
		for (int track = 0; track < sequence.trackCount(); track++) {
			sequence.selectTrack(track);
			sequence.readDeltaTime(track);
			sequence.saveTrackPosition(track);
		}
		while (!sequence.allTracksEnded()) {
			int track = sequence.nextTrack();
			sequence.selectTrack(track);
			int event = sequence.readEvent(track);
			if (event == 1) {
				// An ended track gets -1 as its saved position, so nextTrack and allTracksEnded
				// skip it.
				sequence.markTrackEnded();
				sequence.saveTrackPosition(track);
				continue;
			}
			int status = event & 0xf0;
			int channel = event & 0xf;
			if (status == 176) {
				int controller = event >> 8 & 0x7f;
				int value = event >> 16 & 0x7f;
				// Bank select MSB (controller 0) goes into bits 14 to 20 and LSB (controller 32)
				// into bits 7 to 13; e.g. MSB 1, LSB 2 and program 5 give 16384 + 256 + 5 = 16645.
				if (controller == 0)
					banks[channel] = banks[channel] & ~0x1fc000 | value << 14;
				else if (controller == 32)
					banks[channel] = banks[channel] & ~0x3f80 | value << 7;
			} else if (status == 192) {
				programs[channel] = banks[channel] + (event >> 8 & 0x7f);
			} else if (status == 144 && (event >> 16 & 0x7f) > 0) {
				// Reached only for note-ons with a velocity above 0, since velocity 0 counts as a
				// note-off.
				int program = programs[channel];
				PatchUsage usage = (PatchUsage) patchUsage.get(program, true);
				if (usage == null) {
					usage = new PatchUsage();
					patchUsage.put(116, usage, program);
				}
				// Only marked keys are loaded, because loadSamples skips keys left at 0.
				usage.usedNotes[event >> 8 & 0x7f] = 1;
			}
			// Every event except end of track is followed by reading the next delta time.
			sequence.readDeltaTime(track);
			sequence.saveTrackPosition(track);
		}
	}

	final void clearPatchUsage() {
		patchUsage = null;
	}
}
