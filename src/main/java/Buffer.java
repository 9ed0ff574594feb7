/*
 * Wraps a byte array with one cursor, position, which most read and write methods advance, so
 * values must be read back in the order they were written. It packs and unpacks integers in
 * big-endian, little-endian and mixed byte orders, some with a byte shifted by 128 or negated. It
 * also handles "smart" and 7-bit variable-length encodings and NUL-terminated CP-1252 strings.
 * Whole-buffer steps work in place: XTEA rounds over 8-byte blocks, a CRC trailer written or
 * checked, and RSA replacing the content. Many methods take an extra argument that only selects a
 * side path, such as clearing a static cache or returning a fixed value, and does not change the
 * encoding.
 */
import java.math.BigInteger;

class Buffer extends Node {

	// Key presses waiting to be reported in the key timing packet (Texture3D).
	static TimedKey[] timedKeys = new TimedKey[128];
	// The sky of the region shown, if it has one; set with the region's environment, which these
	// files do not load, so null (the scene then has the plain clear behind it).
	static SkyboxRenderer minimapRenderer;
	// World map view centre x, eased toward its target (CameraStateImpl).
	static int viewX;
	// Top of the world map view in map units (PointLightMesh).
	static int viewportY;
	// Dropped with the other render statics (PointLightMesh.clearCaches).
	static Object modelSet;

	/**
	 * Each ...Calls counter goes up once per call of the method it is named after, in some methods
	 * only past a guard (readInt counts only when dummy > 95).
	 */
	static int readUShortACalls;
	static int unusedInt7633;
	static int writeIntBackwardsCalls;
	static int readSmart2Calls;
	static int readLargeSmartCalls;
	static int verifyCrcCalls;
	static int readUByteACalls;
	static int readIntMECalls;
	static int unusedInt7640;
	static int unusedInt7641;
	static int unusedInt7642;
	static int writeSmartVarIntCalls;
	static int readByteACalls;
	static int unusedInt7645;
	static int readLEShortCalls;
	static int writeShortLECalls;
	static int readLongBECalls;
	static int readIntMixedCalls;
	static int readUShortSmartNullableCalls;
	static int readByteNegCalls;
	static int unusedInt7652;
	static int readUIntLongCalls;
	/**
	 * Set to -32 by xteaEncrypt whenever tmp is not -4303.
	 */
	static int xteaMarker;
	static int unusedInt7655;
	static int readBytesCalls;
	static int unusedInt7657;
	static int readStringNullableCalls;
	static int readIntLECalls;
	static int encryptRsaCalls;
	static int unusedInt7661;
	static int writeByteACalls;
	static int unusedInt7663;
	static int unusedInt7664;
	/**
	 * Dropped by clearCaches, and by readLongBE when local is not 11140.
	 */
	static ObjectCache objectCache;
	static int releaseCalls;
	static int xteaDecryptCalls;
	static int readLongCalls;
	static int writeStringTerminatedCalls;
	static int scratchInt;
	static int writeByteNegCalls;
	static int readBytesReverseCalls;
	static int unusedInt7673;
	static int unusedInt7674;
	static int writeIntMECalls;
	static int writeIntLECalls;
	static int unusedInt7677;
	static int writeCrcCalls;
	static int writeByteCCalls;
	static int unusedInt7680;
	static int readUnsignedLongIntCalls;
	static int readByteNegBCalls;
	static int unusedInt7683;
	static int readVarIntCalls;
	static int unusedInt7685;
	static int xteaEncryptCalls;
	static int writeLEShortCheckedCalls;
	static int readShortSignedBECalls;
	static int writeLEShortACalls;
	static int unusedInt7690;
	/**
	 * Set to null by clearCaches(112) and by several methods when their extra argument takes the
	 * side path.
	 */
	static CachedInterface[] interfaceCache = new CachedInterface[75];
	static int unusedInt7692;
	protected byte[] buffer;
	static int unusedInt7694;
	static int readIntCalls;
	static int writeIntMixedCalls;
	static int unusedInt7697;
	static int unusedInt7698;
	static int readUMedIntCalls;
	static int writeByteAtCalls;
	/**
	 * Index of the next byte to read or write; no method checks it against the array length, so
	 * overruns throw ArrayIndexOutOfBoundsException.
	 */
	protected int position = 0;
	static int readShortACalls;
	static int unusedInt7703;
	static int unusedInt7704;

	/**
	 * Big-endian, with the low byte stored plus 128, so (b - 128) & 255 undoes it: bytes 12 B4
	 * give 0x1200 + 0x34 = 4660. Pairs with writeShortA.
	 */
	final int readUShortA(int check) {
		readUShortACalls++;
		position += 2;
		if (check != 7183)
			this.writeSmart(-23);
		return (-128 + this.buffer[-1 + this.position] & 255) + ((this.buffer[-2 + this.position] << 8) & 65280);
	}

	/**
	 * Writes a 0 marker byte, the CP-1252 text and a 0 terminator, the layout readRSString
	 * expects; position moves by the count writeCp1252String returns.
	 */
	final void writeStringTerminated(boolean checked, String string) {
		writeStringTerminatedCalls++;
		int i = string.indexOf(0);
		// ~i <= -1 holds exactly when i >= 0, that is, when the string contains a NUL that would
		// end it early on reading.
		if (~i <= -1)
			throw new IllegalArgumentException("NUL character at " + i + " - cannot pjstr2");
		buffer[position++] = 0;
		position += Node_ClanUpdate_Value.writeCp1252String(string.length(), position, 320, string, buffer, 0);
		buffer[position++] = 0;
		if (checked)
			writeByteAt(21, 58);
	}

	/**
	 * The first readIntME gives the low 32 bits and the second the high 32, each masked unsigned,
	 * so all 8 bytes are low first. (60 - dummy) / 46 must not be 0, or the division throws
	 * ArithmeticException.
	 */
	final long readLong(int dummy) {
		readLongCalls++;
		long long1 = 4294967295L & readIntME((byte) -20);
		long long2 = 4294967295L & readIntME((byte) -20);
		int x = 95 / ((60 - dummy) / 46);
		return long1 + (long2 << 32);
	}

	final byte readByteA(byte local) {
		if (local >= -86)
			scratchInt = -120;
		readByteACalls++;
		return (byte) (buffer[position++] - 128);
	}

	final void writeIntME(int value, int unused) {
		int x = -67 % ((unused - -48) / 52);
		buffer[position++] = (byte) (value >> 8);
		writeIntMECalls++;
		buffer[position++] = (byte) value;
		buffer[position++] = (byte) (value >> 24);
		buffer[position++] = (byte) (value >> 16);
	}

	/**
	 * Bytes are combined low first: 01 02 03 04 gives 0x04030201. A local other than -20 still
	 * advances 4 but returns -33.
	 */
	final int readIntME(byte local) {
		readIntMECalls++;
		position += 4;
		if (local != -20)
			return -33;
		return (255 & buffer[-4 + position]) + (((255 & buffer[-3 + position]) << 8)
				+ ((16711680 & buffer[-2 + position] << 16) + ((0xff & buffer[-1 + position]) << 24)));
	}

	final void writeIntLE(int dummy, int offset) {
		writeIntLECalls++;
		buffer[this.position++] = (byte) offset;
		buffer[this.position++] = (byte) (offset >> 8);
		buffer[this.position++] = (byte) (offset >> 16);
		buffer[this.position++] = (byte) (offset >> 24);
		if (dummy <= 47)
			this.position = 81;
	}

	/**
	 * writeIntLE2 writes only when its first argument is 8, so the side call adds no bytes.
	 */
	final void writeShortLE(int dummy, int s) {
		writeShortLECalls++;
		this.buffer[this.position++] = (byte) s;
		this.buffer[this.position++] = (byte) (s >> 8);
		if (dummy != -3)
			this.writeIntLE2(38, -83);
	}

	/**
	 * Position advances by 4 even when dummy is false and 81 is returned. With true the bytes
	 * combine low first, the layout writeIntLE writes.
	 */
	final int readIntLE(boolean dummy) {
		position += 4;
		if (!dummy)
			return 81;
		readIntLECalls++;
		return (255 & this.buffer[-4 + this.position]) + ((this.buffer[-1 + this.position] << 24 & -16777216)
				+ ((16711680 & this.buffer[-2 + this.position] << 16) + ((255 & this.buffer[-3 + this.position]) << 8)));
	}

	/**
	 * Scans to the 0 terminator and leaves position just past it; the length excludes the
	 * terminator. With no 0 before the array's end the scan throws ArrayIndexOutOfBoundsException.
	 */
	final String readString() {
		int start = this.position;
		while (~this.buffer[this.position++] != -1)
			;
		int length = this.position - start - 1;
		if (length == 0)
			return "";
		String decodeCp1252String = UnderlayDefinition.decodeCp1252String(length, true, this.buffer, start);
		return decodeCp1252String;
	}

	/**
	 * Works in place on whole 8-byte blocks from start toward end, then restores position; a
	 * shorter tail stays unchanged. For example, start 2 and end 21 give 2 blocks over bytes
	 * 2..17. sum counts up from 0 by delta, the XTEA enciphering direction; xteaEncrypt and
	 * xteaDecryptRange run the inverse rounds. keys needs at least 4 entries.
	 */
	final void xteaDecrypt(int end, int start, int[] keys, int tmp) {
		xteaDecryptCalls++;
		int savedPosition = this.position;
		this.position = start;
		int blockCount = (-start + end) / 8;
		for (int block = 0; ~block > ~blockCount; block++) {
			// Block words are big-endian: readInt and writeInt both put the high byte
			// first.
			int v0 = readInt(109);
			int v1 = readInt(99);
			int sum = 0;
			// The standard XTEA constant 0x9E3779B9 as a signed int.
			int delta = -1640531527;
			int rounds = 32;
			while (~rounds-- < -1) {
				v0 += (v1 >>> 5 ^ v1 << 4) + v1 ^ sum + keys[sum & 3];
				sum += delta;
				// the mask keeps only the two low bits of (sum >>> 11)
				v1 += (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + keys[sum >>> 11 & 0x3f200003];
			}
			// Steps back over the 8 bytes just read so the result overwrites them and position
			// ends at the next block.
			this.position -= 8;
			writeInt(v0);
			writeInt(v1);
		}
		this.position = savedPosition;
		if (tmp != 1)
			readIntLE(true);
	}

	/**
	 * 24-bit big-endian, sign-extended: ~s < -8388608 means s > 8388607, so FF FF FE gives
	 * 16777214 - 16777216 = -2.
	 */
	final int readSignedMedInt() {
		position += 3;
		int s = ((255 & this.buffer[-2 + this.position]) << 8)
				+ (this.buffer[-3 + this.position] << 16 & 16711680) + (this.buffer[-1 + this.position] & 255);
		if (~s < -8388608)
			s += -16777216;
		return s;
	}

	/**
	 * Back-patches a size: stores s in the byte just before the last s bytes written. For example,
	 * position 10 and s 5 put 5 at index 4. Position does not move.
	 */
	final void writeByteAt(int dummy, int s) {
		writeByteAtCalls++;
		buffer[-1 + -s + position] = (byte) s;
		if (dummy != 15160)
			interfaceCache = null;
	}

	/**
	 * A first byte other than 0 throws IllegalStateException; with tmp 1 the length excludes the
	 * terminator.
	 */
	final String readRSString(int tmp) {
		byte b = this.buffer[position++];
		if (b != 0)
			throw new IllegalStateException("Bad version number in gjstr2");
		int start = this.position;
		while (this.buffer[this.position++] != 0)
			;
		int length = this.position - start - tmp;
		if (length == 0)
			return "";
		String decodeCp1252String = UnderlayDefinition.decodeCp1252String(length, true, this.buffer, start);
		return decodeCp1252String;
	}

	final int readUnsignedShort() {
		this.position += 2;
		return (255 & this.buffer[-1 + this.position]) + ((255 & this.buffer[-2 + this.position]) << 8);
	}

	final void writeInt(int i) {
		this.buffer[this.position++] = (byte) (i >> 24);
		this.buffer[this.position++] = (byte) (i >> 16);
		this.buffer[this.position++] = (byte) (i >> 8);
		this.buffer[this.position++] = (byte) i;
	}

	/**
	 * Peeks without advancing. A first byte with bit 7 set means a 4-byte int with bit 31 cleared.
	 * Otherwise it reads a 2-byte value, and 32767 (~value == -32768) returns -1.
	 */
	final int readUShortSmartNullable(byte tmp) {
		readUShortSmartNullableCalls++;
		if (this.buffer[this.position] < 0)
			return readInt(125) & 2147483647;
		int value = readUnsignedShort();
		if (tmp != -98)
			this.readBytesReverse(null, -85, 113, -113);
		if (~value == -32768)
			return -1;
		return value;
	}

	/**
	 * One byte then a big-endian int, returned as a 40-bit value with the byte on top: 01, 00 00
	 * 00 02 gives 0x100000002. With dummy -1575235744 the readInt argument is 115, above its
	 * cutoff of 95.
	 */
	final long readUnsignedLongInt(int dummy) {
		readUnsignedLongIntCalls++;
		long long1 = readUByte() & 4294967295L;
		long long2 = 4294967295L & readInt(dummy + 1575235859);
		if (dummy != -1575235744)
			scratchInt = -110;
		return long2 + (long1 << 32);
	}

	/**
	 * tmp other than 48 first writes a byte 52 at position.
	 */
	final byte readByteNeg(byte tmp) {
		if (tmp != 48)
			writeByte(52);
		readByteNegCalls++;
		return (byte) (-this.buffer[this.position++]);
	}

	final void writeLEShortChecked(boolean dummy, int value) {
		if (dummy)
			readString();
		writeLEShortCheckedCalls++;
		this.buffer[this.position++] = (byte) value;
		this.buffer[this.position++] = (byte) (value >> 8);
	}

	public static void clearCaches(byte z) {
		Buffer.objectCache = null;
		if (z == 112)
			Buffer.interfaceCache = null;
	}

	final int readUByte() {
		return this.buffer[this.position++] & 0xff;
	}

	/**
	 * Low byte plus 128, then high byte; readLEShortA reverses it: 0x1234 goes out as B4 12 and
	 * reads back as 0x34 + 0x1200.
	 */
	final void writeLEShortA(int dummy, int value) {
		this.buffer[this.position++] = (byte) (value + 128);
		writeLEShortACalls++;
		this.buffer[this.position++] = (byte) (value >> 8);
	}

	/**
	 * + binds before &, so this is (128 - b) & 255, the inverse of writeByteC: 5 stored as 123
	 * reads back as 5.
	 */
	final int readByteNegA() {
		return 128 + -this.buffer[this.position++] & 255;
	}

	/**
	 * end is a count of bytes copied from b[start], not an index.
	 */
	final void writeBytes(int end, int start, byte[] b) {
		for (int i = start; i < start + end; i++)
			this.buffer[this.position++] = b[i];
	}

	/**
	 * With local true it then consumes and discards two more bytes through readByteNegB(false).
	 */
	final void readBytes(byte[] data, int offset, boolean local, int length) {
		readBytesCalls++;
		for (int i = offset; i < offset + length; i++)
			data[i] = this.buffer[this.position++];
		if (local)
			readByteNegB(false);
	}

	/**
	 * Returns -102 without moving when yes is false. Otherwise bytes a b c d give c in bits 0-7, a
	 * in 8-15, d in 16-23 and b in 24-31.
	 */
	final int readIntMixed(boolean yes) {
		if (!yes)
			return -102;
		position += 4;
		readIntMixedCalls++;
		return (255 & this.buffer[-3 + this.position]) + ((this.buffer[-1 + this.position] & 255) << 16)
				+ ((~16777215 & this.buffer[-2 + this.position] << 24)
						- -((this.buffer[-4 + this.position] & 255) << 8));
	}

	final int readLEShort(byte local) {
		readLEShortCalls++;
		this.position += 2;
		if (local <= 41)
			interfaceCache = null;
		return (65280 & this.buffer[-1 + this.position] << 8) - -(255 & this.buffer[-2 + this.position]);
	}

	/**
	 * No marker byte, so readString reads it back. An empty string writes only the 0, which
	 * readStringNullable returns as null.
	 */
	final void writeString(String string) {
		int i = string.indexOf(0);
		if (i >= 0)
			throw new IllegalArgumentException("NUL character at " + i + " - cannot pjstr");
		this.position += Node_ClanUpdate_Value.writeCp1252String(string.length(), position, 320, string, this.buffer, 0);
		this.buffer[this.position++] = 0;
	}

	/**
	 * Back-patches len as a big-endian int into the 4 bytes before the last len bytes; the second
	 * byte lands in place only when x is -3. For example, position 20 and len 8 fill indices
	 * 8..11.
	 */
	final void writeIntBackwards(int len, int x) {
		this.buffer[-len + (this.position - 4)] = (byte) (len >> 24);
		writeIntBackwardsCalls++;
		this.buffer[x + (this.position - len)] = (byte) (len >> 16);
		this.buffer[-len + this.position - 2] = (byte) (len >> 8);
		this.buffer[-len + this.position - 1] = (byte) len;
	}

	final void writeByte(int i) {
		this.buffer[this.position++] = (byte) i;
	}

	/**
	 * Sign-extended above 32767: 80 80 gives 0x8000 + 0 = 32768, returned as -32768.
	 */
	final int readShortA(byte local) {
		this.position += 2;
		readShortACalls++;
		int index = ((255 & this.buffer[-2 + this.position]) << 8) + (255 & -128 + this.buffer[-1 + this.position]);
		if (local != -9)
			readShortSignedBE(false);
		if (index > 32767)
			index -= 65536;
		return index;
	}

	/**
	 * Writes bits 16-23, 24-31, 0-7, then 8-15 only when local is true; readIntMixedB reads the
	 * four-byte form.
	 */
	final void writeIntMixed(int value, boolean local) {
		buffer[position++] = (byte) (value >> 16);
		writeIntMixedCalls++;
		buffer[position++] = (byte) (value >> 24);
		buffer[position++] = (byte) value;
		if (local)
			buffer[position++] = (byte) (value >> 8);
	}

	final int readLEShortA() {
		this.position += 2;
		return ((255 & this.buffer[-1 + this.position]) << 8) + (255 & -128 + this.buffer[-2 + this.position]);
	}

	/**
	 * Unsigned negation: stored FB (-5) reads as 5.
	 */
	final int readNegUByte() {
		return 255 & -this.buffer[this.position++];
	}

	/**
	 * reset true first moves position to 7, so bytes 7 and 8 are read.
	 */
	final int readShortSignedBE(boolean reset) {
		readShortSignedBECalls++;
		if (reset)
			this.position = 7;
		this.position += 2;
		int i = (255 & this.buffer[-1 + this.position]) + ((255 & this.buffer[-2 + this.position]) << 8);
		if (~i < -32768)
			i -= 65536;
		return i;
	}

	/**
	 * Adds 128; readUByteA and readByteA subtract it again.
	 */
	final void writeByteA(int tmp, int value) {
		if (tmp != -32768)
			this.writeIntLE2(-98, -70);
		writeByteACalls++;
		this.buffer[this.position++] = (byte) (128 + value);
	}

	/**
	 * Covers whole 8-byte blocks from 0 up to position and leaves position at the end of the last
	 * block, so it moves back over any partial tail.
	 */
	final void xteaEncrypt(int tmp, int[] keys) {
		xteaEncryptCalls++;
		int blockCount = this.position / 8;
		this.position = 0;
		for (int block = 0; block < blockCount; block++) {
			int v0 = readInt(126);
			int v1 = readInt(112);
			// delta times 32, wrapped to 32 bits, so 32 subtractions bring sum back to 0.
			int sum = -957401312;
			int delta = -1640531527;
			int rounds = 32;
			while (rounds-- > 0) {
				v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ keys[3 & sum >>> 11] + sum;
				sum -= delta;
				v0 -= keys[sum & 3] + sum ^ (v1 << 4 ^ v1 >>> 5) - -v1;
			}
			this.position -= 8;
			writeInt(v0);
			writeInt(v1);
		}
		if (tmp != -4303)
			xteaMarker = -32;
	}

	/**
	 * Unsigned 24-bit big-endian, writeMedInt's layout; check other than 2 advances 3 but returns
	 * 116.
	 */
	final int readUMedInt(int check) {
		position += 3;
		readUMedIntCalls++;
		if (check != 2)
			return 116;
		return (255 & this.buffer[-1 + this.position]) + ((255 & this.buffer[-2 + this.position]) << 8)
				+ (this.buffer[-3 + this.position] << 16 & 16711680);
	}

	final void writeShort(int v) {
		this.buffer[this.position++] = (byte) (v >> 8);
		this.buffer[this.position++] = (byte) v;
	}

	final void writeShortA(int value) {
		this.buffer[this.position++] = (byte) (value >> 8);
		this.buffer[this.position++] = (byte) (128 + value);
	}

	/**
	 * Expects a 4-byte big-endian CRC ending at position. It steps back over it, computes the CRC
	 * over the bytes before it, and compares. Reading the stored value returns position to where
	 * it was.
	 */
	final boolean verifyCrc(int tmp) {
		this.position -= 4;
		verifyCrcCalls++;
		int j = CrcCalculator.calculateCrc(2, 0, this.position, this.buffer);
		int k = readInt(113);
		if (~j == ~k)
			return true;
		return false;
	}

	/**
	 * A lone 0 byte means null and is consumed; tmp below 45 first consumes 3 bytes through
	 * readSignedMedInt.
	 */
	final String readStringNullable(int tmp) {
		readStringNullableCalls++;
		if (this.buffer[this.position] == 0) {
			this.position++;
			return null;
		}
		if (tmp < 45)
			this.readSignedMedInt();
		return readString();
	}

	final int readUByteA(int tmp) {
		if (tmp != -31130)
			writeSmart(-11);
		readUByteACalls++;
		return 255 & this.buffer[this.position++] - 128;
	}

	/**
	 * Does nothing unless PacketSettings.rsaEnabled is set. BigInteger reads bytes 0..position as
	 * two's complement, so a first byte of 0x80 or more gives a negative base. The result replaces
	 * the buffer from 0 as a two-byte length, high byte first, then its bytes, whose count can
	 * differ from the input's.
	 */
	final void encryptRsa(BigInteger exp, BigInteger modulus) {
		if (!PacketSettings.rsaEnabled) {
			return;
		}
		encryptRsaCalls++;
		int length = this.position;
		this.position = 0;
		byte[] uninputed = new byte[length];
		this.readBytes(uninputed, 0, false, length);
		BigInteger inputBigInt = new BigInteger(uninputed);
		BigInteger outputBigInt = inputBigInt.modPow(exp, modulus);
		byte[] outputBytes = outputBigInt.toByteArray();
		this.position = 0;
		this.writeShort(outputBytes.length);
		this.writeBytes(outputBytes.length, 0, outputBytes);
	}

	/**
	 * The array goes back to ByteArrayPool only when dummy is 1; either way the field ends null,
	 * so later reads or writes throw NullPointerException.
	 */
	final void release(int dummy) {
		if (dummy != 1)
			this.buffer = null;
		if (this.buffer != null)
			ByteArrayPool.release((byte) 36, this.buffer);
		releaseCalls++;
		this.buffer = null;
	}

	/**
	 * Sums unsigned smarts while each equals 32767: 40000 is read as 32767 then 7233. A local
	 * other than -74 returns 115 unread.
	 */
	final int readLargeSmart(byte local) {
		readLargeSmartCalls++;
		int total = 0;
		if (local != -74)
			return 115;
		int part = readUnsignedSmart();
		for (; part == 32767; part = this.readUnsignedSmart())
			total += 32767;
		total += part;
		return total;
	}

	/**
	 * A first byte below 128 gives that byte minus 64 (-64..63). Otherwise two bytes minus 49152,
	 * so 32768..65535 become -16384..16383.
	 */
	final int readSmart2(int local) {
		readSmart2Calls++;
		int y = 106 / ((-8 - local) / 35);
		int i = 255 & this.buffer[this.position];
		if (i < 128)
			return readUByte() - 64;
		return -49152 + readUnsignedShort();
	}

	/**
	 * Back-patches value big-endian into the two bytes before the last value bytes; position
	 * stays.
	 */
	final void writeShortBackwards(int value) {
		this.buffer[this.position - 2 - value] = (byte) (value >> 8);
		this.buffer[this.position - 1 - value] = (byte) value;
	}

	/**
	 * 0..127 take one byte, and 128..32767 a short with bit 15 set: 300 becomes 33068, bytes 81
	 * 2C, and readUnsignedSmart subtracts 32768. Anything else throws IllegalArgumentException.
	 */
	final void writeSmart(int j) {
		if (~j <= -1 && j < 128)
			this.writeByte(j);
		else if (j < 0 || j >= 32768)
			throw new IllegalArgumentException();
		else
			this.writeShort(32768 - -j);
	}

	/**
	 * Emits 7-bit groups high first, each with bit 7 set and leading zero groups skipped. The low
	 * group is written only when tmp is -109. 300 becomes 82 2C.
	 */
	final void writeSmartVarInt(byte tmp, int value) {
		writeSmartVarIntCalls++;
		if (~(value & -128) != -1) {
			if (~(value & -16384) != -1) {
				if ((value & -2097152) != 0) {
					if ((value & -268435456) != 0)
						writeByte(value >>> 28 | 128);
					// after the shift this constant only contributes the 0x80 continuation bit
					writeByte((value | 0x10076a7e) >>> 21);
				}
				writeByte(128 | value >>> 14);
			}
			writeByte(value >>> 7 | 128);
		}
		if (tmp == -109)
			writeByte(value & 127);
	}

	final int readIntMixedB() {
		this.position += 4;
		return ((255 & this.buffer[-1 + this.position]) << 8)
				+ ((16711680 & this.buffer[-4 + this.position] << 16)
						+ ((-16777216 & this.buffer[-3 + this.position] << 24)))
				+ (255 & this.buffer[-2 + this.position]);
	}

	final byte readSignedByte() {
		return this.buffer[this.position++];
	}

	/**
	 * Writes the low len bytes of value big-endian, len 1..8: len 3 shifts by 16, 8, 0.
	 */
	final void writeLongBytes(int test, long value, int len) {
		len--;
		if (len < 0 || len > 7)
			throw new IllegalArgumentException();
		for (int i = 8 * len; i >= 0; i -= 8)
			this.buffer[this.position++] = (byte) (value >> i);
	}

	/**
	 * The same inverse rounds as xteaEncrypt over start..end, restoring position. Each block reads
	 * 8 bytes whatever step is, so step sets only the block count. (6764 & sum) >>> 11 keeps bits
	 * 11 and 12 of sum, the same 0..3 index as (sum >>> 11) & 3.
	 */
	final void xteaDecryptRange(int[] keys, int end, int start, int step) {
		int savedPosition = this.position;
		this.position = start;
		int blockCount = (end - start) / step;
		for (int block = 0; ~block > ~blockCount; block++) {
			int v0 = readInt(101);
			int v1 = readInt(122);
			int sum = -957401312;
			int delta = -1640531527;
			int rounds = 32;
			while (rounds-- > 0) {
				v1 -= ((v0 << 4) ^ (v0 >>> 5)) - -v0 ^ keys[(6764 & sum) >>> 11] + sum;
				sum -= delta;
				v0 -= keys[sum & 3] + sum ^ (v1 << 4 ^ v1 >>> 5) - -v1;
			}
			this.position -= 8;
			writeInt(v0);
			writeInt(v1);
		}
		this.position = savedPosition;
	}

	/**
	 * With dummy false one byte is skipped first; returns 128 minus the next byte.
	 */
	final byte readByteNegB(boolean dummy) {
		if (!dummy)
			readSignedByte();
		readByteNegBCalls++;
		return (byte) (128 + -this.buffer[this.position++]);
	}

	/**
	 * Reads len bytes, 1..8, big-endian into the low end of the long.
	 */
	final long readLongBE(int local, int len) {
		len--;
		readLongBECalls++;
		if (len < 0 || len > 7)
			throw new IllegalArgumentException();
		int i = 8 * len;
		if (local != 11140)
			objectCache = null;
		long l = 0L;
		for (; ~i <= -1; i -= 8)
			l |= (255L & this.buffer[this.position++]) << i;
		return l;
	}

	/**
	 * values seeds the high bits. With 0, bytes 82 2C give (2 << 7) | 44 = 300.
	 */
	final int readVarInt(int values) {
		readVarIntCalls++;
		int current = this.buffer[this.position++];
		int value = values;
		// bytes with the high bit set carry seven more bits
		for (; ~current > -1; current = this.buffer[this.position++])
			value = (127 & current | value) << 7;
		return current | value;
	}

	final void writeLong(long value) {
		this.buffer[this.position++] = (byte) (value >> 56);
		this.buffer[this.position++] = (byte) (value >> 48);
		this.buffer[this.position++] = (byte) (value >> 40);
		this.buffer[this.position++] = (byte) (value >> 32);
		this.buffer[this.position++] = (byte) (value >> 24);
		this.buffer[this.position++] = (byte) (value >> 16);
		this.buffer[this.position++] = (byte) (value >> 8);
		this.buffer[this.position++] = (byte) value;
	}

	/**
	 * Writes only when writeByte exceeds 36; otherwise position does not move.
	 */
	final void writeByteNeg(byte writeByte, int value) {
		if (writeByte > 36) {
			this.buffer[this.position++] = (byte) (-value);
			writeByteNegCalls++;
		}
	}

	/**
	 * dummy of 95 or less returns 1 without reading or advancing; otherwise big-endian.
	 */
	final int readInt(int dummy) {
		if (dummy > 95)
			readIntCalls++;
		else
			return 1;
		this.position += 4;
		return (this.buffer[-1 + this.position] & 255) + (-16777216 & this.buffer[-4 + this.position] << 24)
				- (-((255 & this.buffer[-3 + this.position]) << 16) + -((this.buffer[-2 + this.position] & 255) << 8));
	}

	final void writeByteC(int i, byte arg) {
		this.buffer[this.position++] = (byte) (128 + -i);
		if (arg != -5)
			writeIntLE2(-24, -32);
		writeByteCCalls++;
	}

	/**
	 * Peeks at the first byte without advancing to choose writeSmart's one- or two-byte form.
	 */
	final int readUnsignedSmart() {
		int peek = 255 & this.buffer[this.position];
		if (peek < 128)
			return this.readUByte();
		return this.readUnsignedShort() - 32768;
	}

	/**
	 * Appends the CRC of the bytes from i to position as the big-endian trailer verifyCrc checks.
	 */
	final int writeCrc(int i, int arg) {
		if (arg < 97)
			writeCrc(109, -95);
		writeCrcCalls++;
		int crc = CrcCalculator.calculateCrc(2, i, this.position, this.buffer);
		this.writeInt(crc);
		return crc;
	}

	/**
	 * First int forms the high half, matching writeLong; dummy other than 32109 returns 35 unread.
	 */
	final long readUIntLong(int dummy) {
		if (dummy != 32109)
			return 35;
		readUIntLongCalls++;
		long l = 4294967295L & readInt(114);
		long l2 = 4294967295L & readInt(96);
		return (l << 32) + l2;
	}

	/**
	 * Fills data from start + length - 1 down to start, reversing byte order.
	 */
	final void readBytesReverse(byte[] data, int length, int start, int offset) {
		for (int i = length + start - 1; start <= i; i--)
			data[i] = this.buffer[this.position++];
		int x = -84 % ((60 - offset) / 46);
		readBytesReverseCalls++;
	}

	final void writeMedInt(int v) {
		buffer[position++] = (byte) (v >> 16);
		buffer[position++] = (byte) (v >> 8);
		buffer[position++] = (byte) v;
	}

	final void writeIntLE2(int tmp, int i) {
		if (tmp == 8) {
			this.buffer[this.position++] = (byte) i;
			this.buffer[this.position++] = (byte) (i >> 8);
			this.buffer[this.position++] = (byte) (i >> 16);
			this.buffer[this.position++] = (byte) (i >> 24);
		}
	}

	/**
	 * Takes an array from ByteArrayPool, which release can return it to.
	 */
	Buffer(int data_length) {
		this.buffer = ByteArrayPool.allocate(data_length, (byte) -81);
	}

	/**
	 * Uses the given array itself, so writes change the caller's array.
	 */
	Buffer(byte[] data) {
		this.buffer = data;
	}
}
