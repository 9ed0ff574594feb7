/*
 * setBufferSize picks mono or stereo from SoundCachedNode.stereo, opens and starts the line and
 * sizes a scratch byte array; available and write then convert between sample frames and the
 * line's bytes, two per channel. While no line is open, both fall back to SoundMixer.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Sound output through javax.sound.sampled: 16-bit signed little-endian samples, mono or stereo,
 * on a source data line opened with the mixer's buffer length. Where no line can be opened,
 * setBufferSize throws and the caller falls back to the silent SoundMixer.
 */
class SignLinkSoundMixer extends SoundMixer {
	private SignLink signLink;
	private int index;
	private SourceDataLine line;
	private byte[] bytes;
	private int channels;

	SignLinkSoundMixer() {
		this(null, 0);
	}

	SignLinkSoundMixer(SignLink signLink, int index) {
		this.signLink = signLink;
		this.index = index;
	}

	final void setBufferSize(int size) {
		super.setBufferSize(size);
		channels = SoundCachedNode.stereo ? 2 : 1;
		AudioFormat format = new AudioFormat(sampleRate, 16, channels, true, false);
		try {
			line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, format));
			// size frames of two bytes per channel: size 2048 in stereo gives 8192 bytes.
			line.open(format, size * 2 * channels);
		} catch (LineUnavailableException | IllegalArgumentException | SecurityException e) {
			line = null;
			// line is nulled first, so if this object is still used, available and write fall back
			// to SoundMixer.
			throw new IllegalStateException("no audio line", e);
		}
		line.start();
		bytes = new byte[256 * 2 * channels];
	}

	final int available() {
		if (line == null)
			return super.available();
		// Free bytes back to frames: 8192 free in stereo is 2048.
		return line.available() / (2 * channels);
	}

	/** Writes count samples, clamped to 16 bits, to the line. */
	final void write(int[] buffer, int count) {
		if (line == null) {
			super.write(buffer, count);
			return;
		}
		int values = count * channels;
		if (bytes.length < values * 2)
			bytes = new byte[values * 2];
		for (int i = 0; i < values; i++) {
			int value = buffer[i];
			if (value > 32767)
				value = 32767;
			else if (value < -32768)
				value = -32768;
			// Low byte first, as the little-endian format needs: 40000 clamps to 32767 and is
			// written 0xFF, then 0x7F.
			bytes[i * 2] = (byte) value;
			bytes[i * 2 + 1] = (byte) (value >> 8);
		}
		line.write(bytes, 0, values * 2);
	}
}
