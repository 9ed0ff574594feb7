/**
 * A synthesized sound effect: up to ten instruments, each starting offset ms in and lasting
 * duration ms, and a loop range in ms. The file holds for each of the ten slots a zero byte
 * (empty) or the instrument's data, then the loop start and end (2 bytes each).
 */
class FrameModelSource {

	private static final int SAMPLE_RATE = 22050;

	private final SynthInstrument[] instruments = new SynthInstrument[10];
	private int loopStart;
	private int loopEnd;

	static final FrameModelSource load(ArchiveCache2 archive, int group, int file) {
		byte[] data = archive.getFile(group, file);
		return data == null ? null : new FrameModelSource(new Buffer(data));
	}

	private FrameModelSource(Buffer buffer) {
		for (int i = 0; i < 10; i++) {
			if (buffer.readUByte() != 0) {
				buffer.position--;
				instruments[i] = new SynthInstrument();
				instruments[i].decode(buffer);
			}
		}
		loopStart = buffer.readUnsignedShort();
		loopEnd = buffer.readUnsignedShort();
	}

	/**
	 * Moves the effect to start with its first instrument and returns the silence taken off the
	 * front, in the sound queue's 20 ms passes (the caller delays the effect by it); the part of
	 * the silence short of a whole pass stays.
	 */
	final int getDelay() {
		int delay = Integer.MAX_VALUE;
		for (SynthInstrument instrument : instruments) {
			if (instrument != null) {
				delay = Math.min(delay, instrument.offset);
			}
		}
		if (delay == Integer.MAX_VALUE || delay < 20) {
			return 0;
		}
		delay -= delay % 20;
		for (SynthInstrument instrument : instruments) {
			if (instrument != null) {
				instrument.offset -= delay;
			}
		}
		loopStart = Math.max(0, loopStart - delay);
		loopEnd = Math.max(0, loopEnd - delay);
		return delay / 20;
	}

	/** Mixes the instruments into 8-bit samples at 22050 Hz. */
	final AudioSample bake() {
		int length = 0;
		for (SynthInstrument instrument : instruments) {
			if (instrument != null) {
				length = Math.max(length, instrument.duration + instrument.offset);
			}
		}
		int count = length * SAMPLE_RATE / 1000;
		int[] mix = new int[count];
		for (SynthInstrument instrument : instruments) {
			if (instrument == null) {
				continue;
			}
			int samples = instrument.duration * SAMPLE_RATE / 1000;
			int start = instrument.offset * SAMPLE_RATE / 1000;
			int[] out = instrument.synthesize(samples, instrument.duration);
			for (int i = 0; i < samples && start + i < count; i++) {
				mix[start + i] += out[i];
			}
		}
		byte[] data = new byte[count];
		for (int i = 0; i < count; i++) {
			data[i] = (byte) Math.max(-128, Math.min(127, mix[i] >> 8));
		}
		return new AudioSample(SAMPLE_RATE, data, loopStart * SAMPLE_RATE / 1000, loopEnd * SAMPLE_RATE / 1000);
	}
}
