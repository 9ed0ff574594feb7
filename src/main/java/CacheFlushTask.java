final class CacheFlushTask {
	/**
	 * On entering game state 3 or 12 (ItemModelBuilder.setGameState): ages every definition and
	 * model cache once (TileAnimables.clearAllCaches), so entries unused for long are let go.
	 */
	static final void flush(int guard) {
		// Aging rather than dropping is the choice: the name says flush, the callers no more.
		TileAnimables.clearAllCaches((byte) -107);
	}
}
