/**
 * Holds two static ints, offset and scrollX, both starting at zero.
 */
final class ScrollState {
	static int offset;
	static int scrollX;
}
