/**
 * Holds one static four-entry array, one slot per level; no methods.
 */
class CachedNode_Lower {
	// Smallest y, in world units, of the tiles filled for each level (ProjectileDefinition), reset
	// with the other bounds in VisibilityOption.
	static int[] lowerDepths = new int[4];
}
