/**
 * Holds a 2048-entry int array, all zero, made when the class loads.
 */
final class ScreenList {
	static int[] screenIndicies = new int[2048];
}
