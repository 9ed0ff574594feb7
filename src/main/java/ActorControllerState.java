/**
 * A static hook that empties the shared actor icon sprite cache when it is called.
 */
final class ActorControllerState {
	/**
	 * Drops the actor icon sprites (IconSprites.cache), made by the toolkit in use, on the full
	 * reset (key -27112) that also drops the other toolkit sprite caches.
	 */
	static final void clearCaches(boolean guard) {
		// Which cache is the choice: a toolkit sprite cache that no reset clears.
		IconSprites.cache.clear(true);
	}
}
