/**
 * Holds one static depth array, which is null until some code assigns it.
 */
final class OcclusionBuffer {
	static int[] depths;
}
