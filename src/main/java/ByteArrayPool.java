/**
 * Reuses the byte arrays of released buffers: arrays of 100, 5000 and 30000 bytes are kept, up to
 * a fixed count per size; other sizes are allocated and dropped as usual.
 */
class ByteArrayPool {
	/**
	 * Only arrays of exactly these lengths are pooled; index i lines up with LIMITS, pools and
	 * counts.
	 */
	private static final int[] SIZES = {100, 5000, 30000};
	/**
	 * Most arrays kept per size; a release past this count drops the array for the collector.
	 */
	private static final int[] LIMITS = {1000, 250, 50};
	private static final byte[][][] pools = new byte[SIZES.length][][];
	/**
	 * Arrays held per size: pools[i][0..counts[i]-1] are live, used as a stack.
	 */
	private static final int[] counts = new int[SIZES.length];

	static {
		for (int i = 0; i < SIZES.length; i++)
			pools[i] = new byte[LIMITS[i]][];
	}

	static final synchronized byte[] allocate(int length, byte unused) {
		for (int i = 0; i < SIZES.length; i++) {
			// Hands back the array released most recently, with its old contents still in it, not
			// zeroed.
			if (SIZES[i] == length && counts[i] > 0) {
				byte[] array = pools[i][--counts[i]];
				pools[i][counts[i]] = null;
				return array;
			}
		}
		return new byte[length];
	}

	static final synchronized void release(byte unused, byte[] array) {
		for (int i = 0; i < SIZES.length; i++) {
			if (SIZES[i] == array.length && counts[i] < LIMITS[i]) {
				pools[i][counts[i]++] = array;
				return;
			}
		}
	}
}
