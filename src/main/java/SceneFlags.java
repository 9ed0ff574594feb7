/**
 * Static holder of one shared boolean, false until set.
 */
final class SceneFlags {
	static boolean enabled;
}
