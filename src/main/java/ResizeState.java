/**
 * Static flag for a pending resize, false until set.
 */
final class ResizeState {
	static boolean pending;
}
