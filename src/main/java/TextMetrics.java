/**
 * Sizes a string written with a leading version byte and a trailing terminator, so "abc" gives 5.
 */
class TextMetrics {
	// Bytes the string takes in a buffer as Buffer.writeStringTerminated writes it: the 0 version
	// byte, one per char and the terminating 0.
	static final int encodedLength(String string, boolean flag) {
		return string.length() + 2;
	}
}
