/**
 * Static int draw count, zero at class load.
 */
final class SceneNode {
	static int drawCount;
}
