/**
 * Drops toolkit-made sprite data before a display or toolkit reset: GraphicsSettings is refreshed
 * with false, then the tag icon cache is cleared; guard is not read.
 */
class ToolkitHolder {
	/**
	 * Before the display or toolkit is reset (ObjectLoader.resetConnection): the sprites the
	 * current toolkit made that are rebuilt on use are let go, the world map image
	 * (GraphicsSettings) and the image tag icons (CachedGLSprite.spriteCache).
	 */
	static final void prepareReset(byte guard) {
		GraphicsSettings.refresh(-26506, false);
		CachedGLSprite.spriteCache.clear(true);
	}
}
