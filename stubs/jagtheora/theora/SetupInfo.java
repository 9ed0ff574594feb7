/*
 * Stand-in for jagtheora.theora.SetupInfo, the native Theora library's header reader. It reads the
 * three headers as the Theora format lays them out: the identification header into TheoraInfo, the
 * comment header into TheoraComment, and it keeps the setup header (the decoder's tables), which
 * DecoderContext asks for; no Theora decoder is to be had in Java, so nothing decodes with them.
 */
package jagtheora.theora;

import java.nio.charset.StandardCharsets;

import jagtheora.ogg.OggPacket;

public class SetupInfo {
	private static final int BAD_HEADER = -20;
	private static final int NOT_THEORA = -22;
	private static final int VERSION = -21;
	private int headersRead;
	byte[] setup;

	/** Like th_decode_headerin: 1 for a header taken, 0 at the first video packet after all three, below 0 on error. */
	public int decodeHeader(TheoraInfo info, TheoraComment comment, OggPacket oggPacket) {
		byte[] data = oggPacket.packet.packet_base;
		int at = oggPacket.packet.packet;
		int length = oggPacket.packet.bytes;
		if (length <= 0)
			return BAD_HEADER;
		int type = data[at] & 0xff;
		if ((type & 0x80) == 0)
			return headersRead == 3 ? 0 : BAD_HEADER;
		if (length < 7 || !"theora".equals(new String(data, at + 1, 6, StandardCharsets.ISO_8859_1)))
			return NOT_THEORA;
		if (type != 0x80 + headersRead)
			return BAD_HEADER;
		Bits bits = new Bits(data, at + 7, length - 7);
		try {
			if (type == 0x80)
				readInfo(info, bits);
			else if (type == 0x81) {
				comment.vendor = bits.string();
				for (int count = bits.readLE(); count > 0; count--)
					comment.comments.add(bits.string());
			} else {
				setup = new byte[length - 7];
				System.arraycopy(data, at + 7, setup, 0, setup.length);
			}
		} catch (IndexOutOfBoundsException e) {
			return BAD_HEADER;
		}
		// Only the major version is checked here; libtheora also rejects a version 3 stream whose
		// minor version is above 2, with its version error.
		if (type == 0x80 && info.version >> 16 != 3)
			return VERSION;
		headersRead++;
		return 1;
	}

	/**
	 * Only the fields used here are kept, and none is checked; libtheora also rejects an
	 * identification header whose picture region does not fit inside the frame.
	 */
	private static void readInfo(TheoraInfo info, Bits bits) {
		info.version = bits.read(24);
		info.frameWidth = bits.read(16) << 4;
		info.frameHeight = bits.read(16) << 4;
		bits.read(24 + 24 + 8 + 8);
		info.fpsNumerator = bits.read(32);
		info.fpsDenominator = bits.read(32);
		bits.read(24 + 24 + 8 + 24 + 6);
		info.keyFrameShift = bits.read(5);
	}

	/** Frees what was read. */
	public void a() {
		setup = null;
		headersRead = 0;
	}

	/** Reads a header: big-endian bit fields, and the comment header's little-endian lengths. */
	private static final class Bits {
		private final byte[] data;
		private final int end;
		private int bit;

		Bits(byte[] data, int offset, int length) {
			this.data = data;
			this.bit = offset * 8;
			this.end = offset + length;
		}

		int read(int count) {
			long value = 0;
			for (; count > 0; count--, bit++) {
				if (bit >> 3 >= end)
					throw new IndexOutOfBoundsException("header too short");
				value = value << 1 | (data[bit >> 3] >> (7 - (bit & 7)) & 1);
			}
			return (int) value;
		}

		int readLE() {
			return read(8) | read(8) << 8 | read(8) << 16 | read(8) << 24;
		}

		String string() {
			int length = readLE();
			if ((bit >> 3) + length > end)
				throw new IndexOutOfBoundsException("header too short");
			String text = new String(data, bit >> 3, length, StandardCharsets.UTF_8);
			bit += length * 8;
			return text;
		}
	}
}
