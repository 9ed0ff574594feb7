final class FontNode {
	/**
	 * Ages the icon sprites drawn with actors and their names (IconSprites.cache and the head
	 * icon sets in SpriteCacheHolder.glSpriteCache) by age, as SpriteStore ages the other sprites
	 * (TileAnimables.clearAllCaches).
	 */
	static final void flushFonts(int age, int guard) {
		// Which caches is the choice: the code keeps no font cache, and these two are aged nowhere else.
		IconSprites.cache.ageEntries(age, 21533);
		SpriteCacheHolder.glSpriteCache.ageEntries(age, 21533);
	}
}
