/** The seed of a noise field and the permutation it gives (see RandomNoise). */
class PaletteData {

	final int seed;
	final byte[] permutation;

	PaletteData(int seed) {
		this.seed = seed;
		// Built once here, so the permutation always matches seed, and both fields are final.
		this.permutation = RandomNoise.createPermutation(seed, (byte) 0);
	}
}
