/**
 * Keeps a static table of 100 boolean flags, all false until set.
 */
final class PendingRedraw {
	static boolean[] flags = new boolean[100];
}
