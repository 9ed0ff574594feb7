/**
 * Holds one static array of four ints, one per level; no methods.
 */
class CachedNode_Counter {
	// Largest x, in world units, of the tiles filled for each level (ProjectileDefinition), reset
	// with the other bounds in VisibilityOption.
	static int[] counts = new int[4];
}
