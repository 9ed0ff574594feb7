/**
 * Holds a per-pixel noise distance and a memory-release step that hands the work to
 * TileAnimables.clearAllCaches.
 */
class Canvas {
	// Second nearest feature point distance of the cell noise in CellOperation (reset per pixel).
	static int secondNearestDistance;

	/**
	 * Ages every definition, model and sprite cache so that entries not in use become weak and
	 * the collection that follows can take them.
	 */
	static final void releaseMemory(int unused) {
		TileAnimables.clearAllCaches((byte) -107);
	}
}
