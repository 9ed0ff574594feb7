/**
 * Holds the shared list heads, one per plane, for alpha animables.
 */
class AlphaQueue {
	// Heads of the per-plane lists of moving animables drawn with alpha (TileAnimables).
	static AnimableEntity[] alphaHeads = new AnimableEntity[2];
}
