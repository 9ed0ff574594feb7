/**
 * Seeded permutations of the noise operations; the camera shake wave timers; and, as an
 * instance, the loader of the body kits (ModelDefinition, AnimableUtil.noise): the archive their
 * models load from and the cache of kits that TileAnimables.clearAllCaches ages and
 * GameStateManager.resetAllCaches empties.
 */
class RandomNoise {

	static int resetFlag;
	/** Ticks each camera shake axis has run, the phase of its sine. */
	static int[] waveTimers = new int[5];

	ArchiveCache2 archive;
	/**
	 * Holds 64 entries. flush and clearCache lock this object, so ageing and clearing never
	 * interleave with other code that synchronizes on it.
	 */
	private ResourceCache cache = new ResourceCache(64);

	RandomNoise(ArchiveCache2 modelArchive) {
		archive = modelArchive;
	}

	/** Ages the kept kits by age. */
	final void flush(int age, int guard) {
		synchronized (cache) {
			cache.ageEntries(age, 21533);
		}
	}

	/** Drops every kept kit. */
	final void clearCache(int guard) {
		synchronized (cache) {
			cache.clear(true);
		}
	}

	/** 0..255 shuffled by the seed, twice over (512 entries), so lookups may add an offset. */
	static final byte[] createPermutation(int seed, byte guard) {
		byte[] table = new byte[512];
		// java.util.Random is deterministic per seed, so the same seed always gives the same
		// table.
		java.util.Random random = new java.util.Random(seed);
		for (int i = 0; i < 256; i++) {
			table[i] = (byte) i;
		}
		// A Fisher-Yates shuffle: position i swaps with a random position from 0 to i, so at i =
		// 255 any index can be chosen.
		for (int i = 255; i > 0; i--) {
			int j = random.nextInt(i + 1);
			byte t = table[i];
			table[i] = table[j];
			table[j] = t;
		}
		// The second copy lets index + offset reach up to 511 with no wrapping. Entries 128 to 255
		// are stored as negative bytes, so readers mask them with 0xff.
		System.arraycopy(table, 0, table, 256, 256);
		return table;
	}
}
