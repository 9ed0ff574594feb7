/**
 * Sizes a zero-terminated string for a packet, counting one byte per char.
 */
class TextEncoding {
	// Bytes the string takes in a packet: one per char plus the terminating 0.
	static final int lengthOf(byte guard, String string) {
		return string.length() + 1;
	}
}
