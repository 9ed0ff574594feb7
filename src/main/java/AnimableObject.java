class AnimableObject {
	/**
	 * Holds shared static counters and one noise distance.
	 */
	static int playerUpdateCount;
	// Nearest feature-point distance in CellOperation's cell noise.
	static int nearestDistance;
	static int drawCount;
}
