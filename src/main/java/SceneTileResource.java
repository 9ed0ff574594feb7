/**
 * A resource the scene keeps per tile (CameraTileX.primaryTiles, secondaryTiles), released when
 * the scene is cleared (CachedNodeTemplate.clearSceneCache).
 */
interface SceneTileResource {
	/**
	 * This is a void call, so a release can report failure only by throwing.
	 */
	void release(byte guard);
}
