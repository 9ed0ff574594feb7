/**
 * Shared two-slot int scratch for reading shader object parameters.
 */
class ToneScratch {
	// Scratch for glGetObjectParameterivARB: link status in 0, info log length in 1.
	static int[] scratchInts = new int[2];
}
