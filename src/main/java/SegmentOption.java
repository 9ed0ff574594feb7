/**
 * Holds one static int, positionSegment, zero until assigned elsewhere.
 */
final class SegmentOption {
	static int positionSegment;
}
