/**
 * Holds one static two-dimensional byte array and nothing else.
 */
class CachedNodeMapData {
	static byte[][] data;
}
