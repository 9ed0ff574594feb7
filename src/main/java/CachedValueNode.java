/**
 * Holds one shared int scratch array; no methods.
 */
class CachedValueNode {
	// Scratch buffer allocated with the others in ImageCache.allocateBuffers.
	static int[] sharedValues;
}
