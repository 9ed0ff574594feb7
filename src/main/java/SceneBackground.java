/**
 * Static spare int counter, zero at class load.
 */
final class SceneBackground {
	static int spareCounter;
}
