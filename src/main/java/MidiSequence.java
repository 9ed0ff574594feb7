/**
 * Reads a standard MIDI file track by track as the synthesizer asks for it. Each track keeps its
 * read position and the tick of its next event (trackTicks); the synthesizer always takes the
 * track whose event comes first. Channel events come back packed as status | data1 << 8 |
 * data2 << 16, end of track as 1, other events (meta, system exclusive) as 0; tempo changes are
 * taken in here. Times are in microseconds times the division (ticks per quarter note), which is
 * the unit the synthesizer counts samples in.
 */
class MidiSequence {
	int division;
	/**
	 * Each track's running tick: the sum of the delta times read for it so far.
	 */
	int[] trackTicks;
	private Buffer buffer;
	private int[] trackStarts;
	/**
	 * Each track's saved read position; it becomes -1 once the track has ended.
	 */
	private int[] trackPositions;
	/**
	 * Each track's last channel status, reused when an event starts with a data byte.
	 */
	private int[] runningStatus;
	private int track;
	// Tempo in microseconds per quarter note, the tick it took effect at, and the time then.
	private int tempo;
	private int tempoTick;
	private long tempoTime;
	private long startTime;

	/**
	 * Takes a MIDI file: the header's track count and division, and where each track starts. The
	 * caller reads each track's first delta time.
	 */
	final void load(byte[] data) {
		buffer = new Buffer(data);
		// The header's chunk id, length and format word take 10 bytes, so the track count is at 10
		// and the division at 12.
		buffer.position = 10;
		int tracks = buffer.readUnsignedShort();
		division = buffer.readUnsignedShort();
		trackStarts = new int[tracks];
		// Track chunks follow the 14-byte header. Each has 4 id bytes and a 4-byte length before
		// its data, so the first track's data starts at 22.
		int position = 14;
		for (int i = 0; i < tracks; i++) {
			buffer.position = position + 4;
			// The 32-bit length is built from two big-endian shorts; e.g. 0x0001 and 0x0200 give
			// 66048.
			int length = buffer.readUnsignedShort() << 16 | buffer.readUnsignedShort();
			trackStarts[i] = position + 8;
			position += 8 + length;
		}
		trackPositions = new int[tracks];
		trackTicks = new int[tracks];
		runningStatus = new int[tracks];
		for (int i = 0; i < tracks; i++)
			trackPositions[i] = trackStarts[i];
		startTime = 0L;
		// 500000 microseconds per quarter note is the MIDI default of 120 beats per minute, in
		// force until a tempo event arrives.
		tempo = 500000;
		tempoTick = 0;
		tempoTime = 0L;
	}

	final boolean isLoaded() {
		return buffer != null;
	}

	final void clear() {
		buffer = null;
		trackStarts = null;
		trackPositions = null;
		trackTicks = null;
		runningStatus = null;
	}

	final int trackCount() {
		return trackStarts.length;
	}

	final void selectTrack(int track) {
		this.track = track;
		buffer.position = trackPositions[track];
	}

	final void saveTrackPosition(int track) {
		trackPositions[track] = buffer.position;
	}

	/** Ends the selected track: its saved position becomes -1. */
	final void markTrackEnded() {
		// saveTrackPosition must follow this call for the -1 to reach trackPositions, as MidiSong
		// does.
		buffer.position = -1;
	}

	final boolean allTracksEnded() {
		for (int position : trackPositions)
			if (position >= 0)
				return false;
		return true;
	}

	/** The unfinished track whose next event has the lowest tick. */
	final int nextTrack() {
		int best = 0;
		int bestTick = Integer.MAX_VALUE;
		for (int i = 0; i < trackPositions.length; i++) {
			// Only a strictly lower tick replaces the best, so ties go to the lower-numbered
			// track. With no open track the result is 0.
			if (trackPositions[i] >= 0 && trackTicks[i] < bestTick) {
				best = i;
				bestTick = trackTicks[i];
			}
		}
		return best;
	}

	final void readDeltaTime(int track) {
		// Ticks add up, so each delta time is added to the track's running tick.
		trackTicks[track] += readVariable();
	}

	private int readVariable() {
		int value = 0;
		int b;
		do {
			b = buffer.readUByte();
			// Each byte gives seven bits, and its high bit is set while more bytes follow; e.g.
			// 0x81 0x00 gives 128.
			value = value << 7 | b & 0x7f;
		} while ((b & 0x80) != 0);
		return value;
	}

	/** Reads the selected track's next event (see the class comment for what comes back). */
	final int readEvent(int track) {
		// The byte is looked at without moving past it, so under running status it is read again
		// as the first data byte.
		int status = buffer.buffer[buffer.position] & 0xff;
		if (status < 0x80)
			status = runningStatus[track];
		else
			buffer.position++;
		if (status == 0xf0 || status == 0xf7) {
			// System exclusive data is skipped by its variable-length size and returns 0.
			buffer.position += readVariable();
			return 0;
		}
		if (status == 0xff) {
			int type = buffer.readUByte();
			int length = readVariable();
			int end = buffer.position + length;
			// End of track (0x2f) skips its data and returns 1.
			if (type == 0x2f) {
				buffer.position = end;
				return 1;
			}
			if (type == 0x51 && length >= 3) {
				int tick = trackTicks[track];
				// The time up to the change is added at the old tempo before the new tempo
				// applies; e.g. 96 ticks at 500000 adds 48000000.
				tempoTime += (long) (tick - tempoTick) * tempo;
				tempoTick = tick;
				// The tempo is a 24-bit big-endian value; any extra bytes are skipped by the jump
				// to end.
				tempo = buffer.readUnsignedShort() << 8 | buffer.readUByte();
			}
			buffer.position = end;
			return 0;
		}
		// Only channel events set running status; meta and system exclusive events leave it
		// unchanged.
		runningStatus[track] = status;
		int data1 = buffer.readUByte();
		int kind = status & 0xf0;
		// Program change (0xc0) and channel pressure (0xd0) carry one data byte; the other kinds
		// carry two.
		int data2 = kind == 0xc0 || kind == 0xd0 ? 0 : buffer.readUByte();
		return status | data1 << 8 | data2 << 16;
	}

	/** The time of a tick under the tempo changes read so far, from the (re)start time. */
	final long tickToTime(int tick) {
		// With startTime 0 and no tempo change, tick 96 at 500000 gives 48000000: half a second
		// times a division of 96.
		return startTime + tempoTime + (long) (tick - tempoTick) * tempo;
	}

	/** Starts every track again from its beginning, counting times on from the given time. */
	final void restartAt(long time) {
		startTime = time;
		tempo = 500000;
		tempoTick = 0;
		tempoTime = 0L;
		// Each track is reset, then its first delta time is read and its position saved, the same
		// priming MidiSong does after load.
		for (int i = 0; i < trackStarts.length; i++) {
			trackTicks[i] = 0;
			runningStatus[i] = 0;
			trackPositions[i] = trackStarts[i];
			selectTrack(i);
			readDeltaTime(i);
			saveTrackPosition(i);
		}
	}
}
