/**
 * Loads and keeps the animation sets (BodyPartDefinition) from their config group: id -1, or an
 * id without data, gives a set with every animation -1.
 */
class BodyPartLoader {
	/**
	 * Archive the encoded sets are read from; every read locks on it.
	 */
	private ArchiveCache2 archive;
	/**
	 * Decoded sets by id; every access locks on it, since callers may be on different threads.
	 */
	private ResourceCache cache = new ResourceCache(64);
	/**
	 * Returned for negative ids without touching the cache or the archive.
	 */
	private final BodyPartDefinition none = new BodyPartDefinition();

	BodyPartLoader(ArchiveCache2 archive) {
		this.archive = archive;
	}

	/**
	 * Cache first, then the archive; the archive read runs outside the cache lock, so two threads
	 * may decode the same id. A missing file still caches an undecoded set.
	 */
	final BodyPartDefinition getBodyPartDefinition(int check, int id) {
		if (id < 0)
			return none;
		BodyPartDefinition definition;
		synchronized (cache) {
			definition = (BodyPartDefinition) cache.getCached(false, id);
		}
		if (definition != null)
			return definition;
		byte[] data;
		synchronized (archive) {
			data = archive.getFile(32, id);
		}
		definition = new BodyPartDefinition();
		if (data != null)
			definition.decode(new Buffer(data));
		synchronized (cache) {
			cache.put(id, 121, definition);
		}
		return definition;
	}

	/** Ages the kept definitions by age (TileAnimables.clearAllCaches). */
	final void flush(int mode, int age) {
		synchronized (cache) {
			cache.ageEntries(age, 21533);
		}
	}

	/** Drops the kept definitions. */
	final void clearCache(int mode) {
		synchronized (cache) {
			cache.clear(true);
		}
	}
}
