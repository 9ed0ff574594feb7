/**
 * Static holder of one shared flag, false until some code sets it.
 */
final class ReferenceCache {
	static boolean active;
}
