/**
 * Sizes a zero-terminated string for a packet, counting one byte per char.
 */
class TextUtil_Length {
	// Bytes the string takes in a packet: one per char plus the terminating 0.
	static final int encodedLength(byte guard, String string) {
		return string.length() + 1;
	}
}
