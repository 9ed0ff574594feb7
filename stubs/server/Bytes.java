package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Stands in for the game's server: a growing byte buffer that writes values the way the client's
 * Buffer and PacketBuffer read them (big-endian, strings in cp1252 ended by a NUL, smarts, bit
 * access), and reads back what the client's Buffer writes.
 */
final class Bytes {
	static final Charset CP1252 = Charset.forName("windows-1252");

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private long bits;
	private int bitCount;

	Bytes b(int value) {
		out.write(value);
		return this;
	}

	Bytes s(int value) {
		return b(value >> 8).b(value);
	}

	Bytes m(int value) {
		return b(value >> 16).s(value);
	}

	Bytes i(int value) {
		return s(value >> 16).s(value);
	}

	Bytes l(long value) {
		return i((int) (value >> 32)).i((int) value);
	}

	Bytes str(String text) {
		bytes(text.getBytes(CP1252));
		return b(0);
	}

	Bytes bytes(byte[] data) {
		out.write(data, 0, data.length);
		return this;
	}

	/** Buffer.readUnsignedSmart: below 128 in one byte, else two bytes plus 32768. */
	Bytes smart(int value) {
		return value < 128 ? b(value) : s(value + 32768);
	}

	/** Buffer.readSmart2: -64..63 in one byte (plus 64), else two bytes plus 49152. */
	Bytes smart2(int value) {
		return value >= -64 && value < 64 ? b(value + 64) : s(value + 49152);
	}

	/** PacketBuffer.readBits: most significant bit first, packed from the current byte on. */
	Bytes bits(int count, int value) {
		for (int k = count - 1; k >= 0; k--) {
			bits = bits << 1 | (value >>> k & 1);
			if (++bitCount == 8) {
				out.write((int) bits);
				bits = 0;
				bitCount = 0;
			}
		}
		return this;
	}

	/** PacketBuffer.finishBitAccess: the partly written byte is padded with zero bits. */
	Bytes endBits() {
		if (bitCount > 0) {
			bits(8 - bitCount, 0);
		}
		return this;
	}

	int size() {
		return out.size();
	}

	byte[] array() {
		return out.toByteArray();
	}

	/** A reader over bytes the client wrote. */
	static final class Reader {
		final byte[] data;
		int pos;

		Reader(byte[] data, int pos) {
			this.data = data;
			this.pos = pos;
		}

		int b() {
			return data[pos++] & 0xff;
		}

		int s() {
			return b() << 8 | b();
		}

		int m() {
			return s() << 8 | b();
		}

		int i() {
			return s() << 16 | s();
		}

		long l() {
			return (long) i() << 32 | i() & 0xffffffffL;
		}

		/** Buffer.writeString: cp1252 bytes and a NUL. */
		String str() {
			int start = pos;
			while (data[pos] != 0) {
				pos++;
			}
			return new String(data, start, pos++ - start, CP1252);
		}

		/** Buffer.writeStringTerminated: a 0 version byte, cp1252 bytes and a NUL. */
		String str2() {
			pos++;
			return str();
		}
	}
}
