/**
 * Two shared ints, both 9 at class load.
 */
final class SceneScale {
	static int resetCount = 9;
	static int tileShift = 9;
}
