/**
 * Loads and keeps the mouse cursor types (CursorDefinition) from their group of the config
 * archive; their sprites come from the sprite archive. TileAnimables.clearAllCaches ages the kept
 * types, GameStateManager.resetAllCaches drops them.
 */
class CursorLoader {
	/**
	 * Group of the config archive that holds one file per cursor id.
	 */
	static final int GROUP = 33;

	private ArchiveCache2 configArchive;
	private ArchiveCache2 spriteArchive;
	/**
	 * Decoded cursors by id; every access to it takes its lock.
	 */
	private ResourceCache cache = new ResourceCache(64);

	CursorLoader(ArchiveCache2 configArchive, ArchiveCache2 spriteArchive) {
		this.configArchive = configArchive;
		this.spriteArchive = spriteArchive;
	}

	/** The cursor of id; a missing file gives a cursor without sprite, kept like a decoded one. */
	final CursorDefinition getCursor(int id, int guard) {
		CursorDefinition definition;
		synchronized (cache) {
			definition = (CursorDefinition) cache.getCached(false, id);
		}
		if (definition != null)
			return definition;
		byte[] data;
		// The archive is locked only around the file read; decoding runs outside both locks.
		synchronized (configArchive) {
			data = configArchive.getFile(GROUP, id);
		}
		definition = new CursorDefinition();
		// The sprite archive is handed to the definition, so getImage reads from it rather than
		// from the config archive.
		definition.archive = spriteArchive;
		// Without data the cursor keeps spriteId -1 and is still cached, so the file is not looked
		// up again while the cache holds it.
		if (data != null)
			definition.decode(new Buffer(data));
		synchronized (cache) {
			cache.put(id, 121, definition);
		}
		return definition;
	}

	/** Ages the kept cursors by age. */
	final void flush(int guard, int age) {
		synchronized (cache) {
			cache.ageEntries(age, 21533);
		}
	}

	/** Drops every kept cursor. */
	final void clearCache(int guard) {
		synchronized (cache) {
			cache.clear(true);
		}
	}
}
