/**
 * Static holder of one shared boolean flag, false until set.
 */
final class RenderConfigSub {
	static boolean enabled;
}
