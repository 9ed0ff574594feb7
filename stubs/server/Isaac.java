/*
 * Generates the ISAAC key stream from a seed of up to 256 ints, handing out each 256-int batch
 * from the top index down and making a new batch when one runs out.
 */
package server;

/**
 * Stands in for the game's server: the ISAAC key stream that masks packet opcodes, the same
 * generator as the client's IsaacCipher (seeded with the same ints, it gives the same keys).
 */
final class Isaac {
	private final int[] results = new int[256];
	private final int[] memory = new int[256];
	private int count;
	private int accumulator;
	private int last;
	private int counter;

	Isaac(int[] seed) {
		System.arraycopy(seed, 0, results, 0, Math.min(seed.length, 256));
		init();
	}

	int next() {
		if (count-- == 0) {
			generate();
			count = 255;
		}
		return results[count];
	}

	private void generate() {
		last += ++counter;
		for (int i = 0; i < 256; i++) {
			int x = memory[i];
			switch (i & 3) {
				case 0: accumulator ^= accumulator << 13; break;
				case 1: accumulator ^= accumulator >>> 6; break;
				case 2: accumulator ^= accumulator << 2; break;
				default: accumulator ^= accumulator >>> 16; break;
			}
			accumulator += memory[(i + 128) & 0xff];
			int y;
			memory[i] = y = memory[(x >>> 2) & 0xff] + accumulator + last;
			results[i] = last = memory[(y >>> 10) & 0xff] + x;
		}
	}

	private void init() {
		int[] v = new int[8];
		java.util.Arrays.fill(v, 0x9e3779b9);
		for (int i = 0; i < 4; i++) {
			mix(v);
		}
		for (int pass = 0; pass < 2; pass++) {
			int[] source = pass == 0 ? results : memory;
			for (int i = 0; i < 256; i += 8) {
				for (int k = 0; k < 8; k++) {
					v[k] += source[i + k];
				}
				mix(v);
				System.arraycopy(v, 0, memory, i, 8);
			}
		}
		generate();
		count = 256;
	}

	private static void mix(int[] v) {
		v[0] ^= v[1] << 11; v[3] += v[0]; v[1] += v[2];
		v[1] ^= v[2] >>> 2; v[4] += v[1]; v[2] += v[3];
		v[2] ^= v[3] << 8; v[5] += v[2]; v[3] += v[4];
		v[3] ^= v[4] >>> 16; v[6] += v[3]; v[4] += v[5];
		v[4] ^= v[5] << 10; v[7] += v[4]; v[5] += v[6];
		v[5] ^= v[6] >>> 4; v[0] += v[5]; v[6] += v[7];
		v[6] ^= v[7] << 8; v[1] += v[6]; v[7] += v[0];
		v[7] ^= v[0] >>> 9; v[2] += v[7]; v[0] += v[1];
	}
}
