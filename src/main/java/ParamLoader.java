/**
 * Loads and keeps the param types (SearchFilter) from their group of the config archive: items
 * and NPCs carry param values by type id, the type gives the default and whether the param is
 * for members only. TileAnimables.clearAllCaches ages the kept types, GameStateManager drops them.
 */
class ParamLoader {
	/**
	 * Group of the config archive that holds one file per param type id.
	 */
	static final int GROUP = 11;
	// An archive of the start (client.setArchiveHolders); GameStateManager drops its unpacked groups.
	static ArchiveCache2 archive;

	private ArchiveCache2 configArchive;
	private ResourceCache cache = new ResourceCache(64);

	ParamLoader(ArchiveCache2 configArchive) {
		this.configArchive = configArchive;
	}

	/** The type of id; a missing file gives a default type, kept like a decoded one. */
	final SearchFilter get(int guard, int id) {
		SearchFilter definition;
		// Each lock is held only around its own call, so the archive read and the decoding run
		// with the cache unlocked.
		synchronized (cache) {
			definition = (SearchFilter) cache.getCached(false, id);
		}
		// A hit returns the same instance every time, so all callers share one decoded type per
		// id.
		if (definition != null)
			return definition;
		byte[] data;
		synchronized (configArchive) {
			data = configArchive.getFile(GROUP, id);
		}
		// A type is made even with no data, so a missing file is cached as a default type and is
		// not fetched again while it stays in the cache.
		definition = new SearchFilter();
		if (data != null)
			definition.decode(new Buffer(data));
		synchronized (cache) {
			cache.put(id, 121, definition);
		}
		return definition;
	}

	/** Ages the kept types by age. */
	final void flush(boolean guard, int age) {
		synchronized (cache) {
			cache.ageEntries(age, 21533);
		}
	}

	/** Drops every kept type. */
	final void clearCache(byte guard) {
		synchronized (cache) {
			cache.clear(true);
		}
	}
}
