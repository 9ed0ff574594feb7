/** Loads and caches floor overlay definitions: file id of the overlay group of the config archive. */
class TextureStore {

	/**
	 * The overlay files are in group 4 of the archive, one file per id.
	 */
	static final int OVERLAY_GROUP = 4;
	static TextureStore textureLoader;

	private final ArchiveCache2 archive;
	/**
	 * Every use of the cache, and of the archive, holds that object's lock.
	 */
	private final ResourceCache cache = new ResourceCache(64);

	TextureStore(ArchiveCache2 archive) {
		this.archive = archive;
	}

	/** Drops cached overlays unused for maxAge flushes. */
	final void flush(byte guard, int maxAge) {
		synchronized (cache) {
			cache.ageEntries(maxAge, 21533);
		}
	}

	/** Empties the cache (GameStateManager.resetAllCaches). */
	final void clearCache(byte guard) {
		synchronized (cache) {
			cache.clear(true);
		}
	}

	/** The overlay of id; an empty definition when the archive has none. */
	final TextureDefinition getTexture(byte guard, int id) {
		TextureDefinition definition;
		synchronized (cache) {
			definition = (TextureDefinition) cache.getCached(false, id);
		}
		if (definition != null) {
			return definition;
		}
		// A miss always yields a definition. When the archive has no file, the empty definition is
		// cached too, so later lookups of that id skip the archive.
		definition = new TextureDefinition();
		byte[] data;
		synchronized (archive) {
			data = archive.getFile(OVERLAY_GROUP, id);
		}
		if (data != null) {
			// The definition is decoded before it is put in the cache, so readers of the cache get
			// it complete.
			definition.readFrom(new Buffer(data), 1);
		}
		synchronized (cache) {
			cache.put(id, 0, definition);
		}
		return definition;
	}
}
