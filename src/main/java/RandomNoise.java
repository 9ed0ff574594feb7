/**
 * Seeded permutations of the noise operations; the archive a model definition loads from; and
 * the camera shake wave timers.
 */
class RandomNoise {

	static int resetFlag;
	/** Ticks each camera shake axis has run, the phase of its sine. */
	static int[] waveTimers = new int[5];

	ArchiveCache2 archive;

	/** 0..255 shuffled by the seed, twice over (512 entries), so lookups may add an offset. */
	static final byte[] createPermutation(int seed, byte guard) {
		byte[] table = new byte[512];
		java.util.Random random = new java.util.Random(seed);
		for (int i = 0; i < 256; i++) {
			table[i] = (byte) i;
		}
		for (int i = 255; i > 0; i--) {
			int j = random.nextInt(i + 1);
			byte t = table[i];
			table[i] = table[j];
			table[j] = t;
		}
		System.arraycopy(table, 0, table, 256, 256);
		return table;
	}
}
