/**
 * Loads and keeps the NPC types (NpcDefinition): an id is a group of 128 (id >>> 7) and a file
 * in it. TileAnimables.clearAllCaches ages the kept types, GameStateManager.resetAllCaches drops
 * them and CacheLoader.updateStateFlags hands on the detail flags NPC models are built with.
 */
class NpcLoader {
	/**
	 * Every read of it is made while holding this archive object as the lock.
	 */
	private ArchiveCache2 archive;
	/**
	 * Every access is made while holding this cache object as the lock, because several threads
	 * may ask for types at once.
	 */
	private ResourceCache cache = new ResourceCache(64);
	// The detail flags of the NPC models (CacheLoader.updateStateFlags).
	int modelFlags;

	NpcLoader(ArchiveCache2 archive) {
		this.archive = archive;
	}

	/** The type of id; a missing file gives a default type, kept like a decoded one. */
	final NpcDefinition getDefinition(int id) {
		NpcDefinition definition;
		synchronized (cache) {
			definition = (NpcDefinition) cache.getCached(false, id);
		}
		if (definition != null)
			return definition;
		byte[] data;
		synchronized (archive) {
			// The id splits into group and file: id 300 reads group 2 (300 >>> 7) and file 44 (300
			// & 0x7f).
			data = archive.getFile(id >>> 7, id & 0x7f);
		}
		definition = new NpcDefinition();
		definition.id = id;
		// With no data, the type keeps NpcDefinition's field defaults and is still cached, so a
		// missing file is not read again until the type is aged or dropped.
		if (data != null)
			definition.decode(new Buffer(data));
		synchronized (cache) {
			cache.put(id, 121, definition);
		}
		return definition;
	}

	final void setNpcFlags(int flags) {
		modelFlags = flags;
	}

	/** Ages the kept types by age. */
	final void flush(int age) {
		synchronized (cache) {
			cache.ageEntries(age, 21533);
		}
	}

	/** Drops every kept type. */
	final void clearCache() {
		synchronized (cache) {
			cache.clear(true);
		}
	}
}
