/**
 * Holds one static scroll offset, zero until other code assigns it.
 */
final class ScrollAnimable {
	static int scrollOffset;
}
