/**
 * Static flag for occlusion, false until set.
 */
final class SceneMobile {
	static boolean occlusionEnabled;
}
