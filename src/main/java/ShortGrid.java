/**
 * A static two-dimensional short array, null until assigned elsewhere.
 */
final class ShortGrid {
	static short[][] values;
}
