/**
 * Holds one shared int array, null until something assigns it.
 */
final class CountSums {
	static int[] countSums;
}
