/**
 * Holds one static int, lastSmoothParam, starting at zero.
 */
final class SmoothParams {
	static int lastSmoothParam;
}
