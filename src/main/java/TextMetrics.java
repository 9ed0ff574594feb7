class TextMetrics {
	// Bytes the string takes in a buffer: one per char plus the terminating 0.
	static final int encodedLength(String string, boolean flag) {
		return string.length() + 1;
	}
}
