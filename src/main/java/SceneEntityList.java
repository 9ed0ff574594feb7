/**
 * Static Object array of entries, null until assigned.
 */
final class SceneEntityList {
	static Object[] entries;
}
