/**
 * Holds one static int array of 2048 entries, all zero at start.
 */
final class PlayerUpdateList {
	static int[] indices = new int[2048];
}
