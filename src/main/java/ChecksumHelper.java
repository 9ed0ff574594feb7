/**
 * A one-method wrapper that forwards its length and data to CrcCalculator.calculateCrc.
 */
class ChecksumHelper {
	// The CRC-32 of the first length bytes of data.
	static final int computeChecksum(int length, int unused, byte[] data) {
		return CrcCalculator.calculateCrc(2, 0, length, data);
	}
}
