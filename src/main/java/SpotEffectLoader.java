/**
 * Loads and keeps the spot effect types (ModelState) from their group of the config archive.
 * TileAnimables.clearAllCaches ages the kept types, GameStateManager.resetAllCaches drops them
 * and CacheLoader.updateStateFlags hands on the detail level their models are built at.
 */
class SpotEffectLoader {
	/**
	 * The config archive group whose file ids are the effect type ids.
	 */
	static final int GROUP = 13;

	private ArchiveCache2 archive;
	private ResourceCache cache = new ResourceCache(64);
	// The detail level of the effect models (CacheLoader.updateStateFlags).
	int effectFlags;

	SpotEffectLoader(ArchiveCache2 archive) {
		this.archive = archive;
	}

	/** The type of id; a missing file gives a default type, kept like a decoded one. */
	final ModelState get(int id, int guard) {
		ModelState definition;
		synchronized (cache) {
			// The cache lock is released before the archive is read, so other lookups are not held
			// up while a file is being read.
			definition = (ModelState) cache.getCached(false, id);
		}
		if (definition != null)
			return definition;
		byte[] data;
		synchronized (archive) {
			data = archive.getFile(GROUP, id);
		}
		// A missing file still yields a type with only id and loader set. It is cached too, so the
		// archive is not asked for that id again.
		definition = new ModelState();
		definition.id = id;
		definition.loader = this;
		if (data != null)
			definition.decode(new Buffer(data));
		synchronized (cache) {
			cache.put(id, 121, definition);
		}
		return definition;
	}

	/** Sets the detail level; the models built at the old one are dropped. */
	final void setEffectFlags(int flags, int guard) {
		effectFlags = flags;
		// The built models live in the shared graphic cache, so that cache is cleared under its
		// own lock rather than this loader's.
		synchronized (GraphicEntityNode.graphicCache) {
			GraphicEntityNode.graphicCache.clear(true);
		}
	}

	/** Ages the kept types by age. */
	final void flush(int age, int guard) {
		synchronized (cache) {
			cache.ageEntries(age, 21533);
		}
	}

	/** Drops every kept type. */
	final void clearCache(int guard) {
		synchronized (cache) {
			cache.clear(true);
		}
	}
}
