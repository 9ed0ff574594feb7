public class SeedHasher {
	// Map files ("m" groups) of the regions in view, by slot; MapRegionCache.loadMapRegions makes the table.
	static byte[][] mapFileData;
	public static void releaseCachedData(int i) {
		widget = null;
		if (i == 15731)
			byteArrays = null;
	}

	/**
	 * Integer noise hash of seed and x, made non-negative by the mask. Any other magic returns 50
	 * without hashing.
	 */
	static final int computeHash(int seed, int magic, int x) {
		hashCalls++;
		if (magic != -1584834189)
			return 50;
		int mixed = 57 * x + seed;
		mixed = mixed << 13 ^ mixed;
		int result = 0x7fffffff & 1376312589 + (mixed * mixed * 15731 + 789221) * mixed;
		return (result & 0x7fd6648) >> 19;
	}

	static byte[][] byteArrays;
	static Widget widget = null;
	static int hashCalls;
}
