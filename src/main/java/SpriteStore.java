/**
 * Ages the shared toolkit sprite cache while holding that cache's own lock.
 */
class SpriteStore {
	/**
	 * Ages the cached toolkit sprites by age; the oldest ones go (TileAnimables.clearAllCaches).
	 */
	static final void flushSprites(int age, int guard) {
		synchronized (FillConstants.spriteCache) {
			FillConstants.spriteCache.ageEntries(age, 21533);
		}
	}
}
