/**
 * Three-slot int scratch holding a rotated point.
 */
class VectorBuffer {
	// Scratch for a rotated point: x, y and z (ProjectileCachedNode).
	static int[] output = new int[3];
}
