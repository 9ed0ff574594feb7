/**
 * Static int that starts at 9 rather than zero.
 */
final class SceneShift {
	static int resetCount = 9;
}
