/**
 * Holds one static default size, zero until assigned.
 */
final class SizeNode {
	static int defaultSize;
}
