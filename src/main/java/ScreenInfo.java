/**
 * Holds one static int, dimensions, zero until another class sets it.
 */
final class ScreenInfo {
	static int dimensions;
}
