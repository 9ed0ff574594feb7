/**
 * Holds one shared counter, zero until something changes it.
 */
class DiskCache {
	static int actionCount;
}
