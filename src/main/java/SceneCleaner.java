/** Drops what the scene keeps of the toolkit before it goes (PointLightMesh.clearCaches). */
class SceneCleaner {
	// The sprites the toolkit made for the scene: the minimap image (built again for the level on
	// the next tick, LevelAnimable), the minimap's marks (WidgetDrawer) and the cached loc and
	// actor icon sprites.
	static final void clear(byte guard) {
		MinimapHolder.minimapSprite = null;
		WidgetDrawer.playerMark = WidgetDrawer.actorMark = null;
		// -1 lies outside the levels 0 to 3 that the scene planes use, so the next comparison
		// counts as a level change.
		LevelState.loadedLevel = -1;
		// spriteCache is cleared while holding its own lock, so code using it under the same lock
		// never sees it half cleared; IconSprites.cache is cleared with no lock.
		synchronized (FillConstants.spriteCache) {
			FillConstants.spriteCache.clear(true);
		}
		IconSprites.cache.clear(true);
	}
}
