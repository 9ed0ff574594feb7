/**
 * Records the model detail flags, and empties the model cache every time they are set, even when
 * they have not changed.
 */
class ModelSettings {
	// Detail flags last applied to models (CacheLoader); models built under other flags are dropped.
	static int modelFlags;

	static final void applyFlags(int flags, int unused) {
		modelFlags = flags;
		synchronized (ModelCaches.modelCache) {
			ModelCaches.modelCache.clear(true);
		}
	}
}
