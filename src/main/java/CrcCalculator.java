/**
 * Table-driven CRC-32: the static block fills one remainder per byte value at class load, and
 * calculateCrc starts from all ones, folds each byte through the table and inverts the result.
 */
class CrcCalculator {
	// CRC-32 (reflected polynomial 0xEDB88320) of each byte value.
	private static final int[] table = new int[256];

	static {
		for (int value = 0; value < 256; value++) {
			int crc = value;
			for (int bit = 0; bit < 8; bit++)
				crc = (crc & 1) != 0 ? crc >>> 1 ^ 0xedb88320 : crc >>> 1;
			table[value] = crc;
		}
	}

	// The CRC-32 of data from start up to end (exclusive), as java.util.zip.CRC32 gives it.
	static final int calculateCrc(int unused, int start, int end, byte[] data) {
		int crc = -1;
		for (int index = start; index < end; index++)
			crc = crc >>> 8 ^ table[(crc ^ data[index]) & 0xff];
		// An empty range, with start at or past end, gives ~(-1) = 0.
		return ~crc;
	}
}
