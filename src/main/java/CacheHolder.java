/**
 * Gathers small static helpers and state the client shares: a game-state test, a mapping from
 * screen x to load-thread strips, a texture cache and per-tile flood-fill marks. None of them
 * depends on another.
 */
class CacheHolder {
	/**
	 * Whether the game state is the lobby (7, or 8 after a toolkit change; ObjectLoader maps 7 to
	 * 8), one of the title-side states the login music plays in (ItemModelBuilder.setGameState).
	 */
	static final boolean isCacheState(int state, int guard) {
		// Which pair is a choice: ClientIOException.matchesState holds the other one (3 and 4).
		return state == 7 || state == 8;
	}

	/**
	 * The screen slot a screen x falls in: the view (twice its centre, TextureConfig.valueArray)
	 * is cut into QueueConstants.queueOffset strips, one per scene load thread.
	 */
	static final int computeSlot(int position) {
		int slots = QueueConstants.queueOffset;
		int width = TextureConfig.valueArray[0] << 1;
		// A width of zero or less would divide by zero, so it falls in strip 0, as a negative x
		// does.
		if (width <= 0 || position < 0)
			return 0;
		// e.g. 4 slots and centre 320 give width 640; x 500 maps to 500 * 4 / 640 = 3.
		int slot = position * slots / width;
		// An x at or past the right edge would give slots or more, so it is clamped into the last
		// strip.
		return slot >= slots ? slots - 1 : slot;
	}

	// The cache that texture operations age while reading their options (RangeOperation).
	static ResourceCache cache = new ResourceCache(64);
	// Per level and tile, the mark of the last flood fill that reached it (ProjectileDefinition;
	// VisibilityOption stamps a stale value over one column per frame so old marks never match).
	static byte[][][] fillMarks;
}
