/**
 * Two list heads, one per plane, which stay null until they are filled elsewhere.
 */
class StaticQueueNode {
	// Heads of the per-plane lists of animables that do not move (TileAnimables).
	static AnimableEntity[] staticHeads = new AnimableEntity[2];
}
