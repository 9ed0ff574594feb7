/**
 * Shared level count, 4 at class load.
 */
final class SceneLevels {
	static int count = 4;
}
