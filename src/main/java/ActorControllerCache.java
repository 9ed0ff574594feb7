/**
 * A static hook that empties one shared model cache when it is called.
 */
final class ActorControllerCache {
	/**
	 * Drops the models built by CameraTarget.modelLoader and kept in SoundEffectLoader.resourceCache
	 * (ModelLoader3.getCachedModel); GameStateManager.resetAllCaches clears nothing else of them.
	 */
	static final void clearCaches(byte guard) {
		// Which cache is the choice: the only built-model cache that no reset clears.
		SoundEffectLoader.resourceCache.clear(true);
	}
}
