/** Loads and caches floor underlay definitions: file id of the underlay group of the config archive. */
class UnderlayStore {

	/**
	 * The group passed to archive.getFile for every underlay id.
	 */
	static final int UNDERLAY_GROUP = 1;

	private final ArchiveCache2 archive;
	/**
	 * Shared by every lookup, flush and clear, and each access to it holds its lock.
	 */
	private final ResourceCache cache = new ResourceCache(64);

	UnderlayStore(ArchiveCache2 archive) {
		this.archive = archive;
	}

	/** Drops cached underlays unused for maxAge flushes. */
	final void flush(byte guard, int maxAge) {
		synchronized (cache) {
			cache.ageEntries(maxAge, 21533);
		}
	}

	// The same aging under the guard form of the cache lists (TileAnimables.clearAllCaches).
	final void flush(boolean flag, int maxAge) {
		flush((byte) 0, maxAge);
	}

	/** Empties the cache (GameStateManager's cache list). */
	final void clearCache(int guard) {
		synchronized (cache) {
			cache.clear(true);
		}
	}

	/** The underlay of id; an empty definition when the archive has none. */
	final UnderlayDefinition getUnderlay(int guard, int id) {
		UnderlayDefinition definition;
		synchronized (cache) {
			definition = (UnderlayDefinition) cache.getCached(false, id);
		}
		// A cache hit returns without touching the archive.
		if (definition != null) {
			return definition;
		}
		definition = new UnderlayDefinition();
		byte[] data;
		// The archive has its own lock, taken only after the cache lock is released, so no lookup
		// holds both locks at once.
		synchronized (archive) {
			data = archive.getFile(UNDERLAY_GROUP, id);
		}
		// Missing data leaves a default definition, and it is still cached, so that id is not read
		// from the archive again until the entry is aged out or cleared.
		if (data != null) {
			definition.decode(new Buffer(data), (byte) 97);
		}
		synchronized (cache) {
			cache.put(id, 0, definition);
		}
		return definition;
	}
}
