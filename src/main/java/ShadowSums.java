/**
 * Holds a static int array, null until another class assigns it.
 */
final class ShadowSums {
	static int[] shadowSums;
}
