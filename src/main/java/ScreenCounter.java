/**
 * Holds the static screenCount, which is zero until assigned.
 */
final class ScreenCounter {
	static int screenCount;
}
