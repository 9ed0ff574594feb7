/**
 * The map element definitions (FetchCacheB) by id, read from the map element archive
 * (Node_Loader_Archive.archive) and kept in a cache whose size setLimit changes; a second cache
 * is kept for what is built from them.
 */
class MapElementLoader {
	/**
	 * Starts at 128 entries; setLimit can swap it for a cache of another size.
	 */
	private ResourceCache definitions = new ResourceCache(128);
	private ResourceCache built = new ResourceCache(64);
	/**
	 * A separate lock object, because setLimit replaces definitions and locking that field itself
	 * would lock the old cache.
	 */
	private final Object cacheLock = new Object();

	/** The element of id; one missing from the archive is an empty definition, cached too. */
	final FetchCacheB getDefinition(int id, int guard) {
		FetchCacheB definition;
		synchronized (cacheLock) {
			definition = (FetchCacheB) definitions.getCached(false, id);
		}
		if (definition != null)
			return definition;
		// The archive splits id into a group and a file through CalendarHolder.groupIdFor and
		// FlagResolver.fileIdFor.
		byte[] data = Node_Loader_Archive.archive.getFile(CalendarHolder.groupIdFor(id, true), FlagResolver.fileIdFor((byte) 59, id));
		definition = new FetchCacheB();
		// Set before decoding so the definition carries its id even when the archive has no file
		// for it.
		definition.id = id;
		if (data != null)
			definition.decode(new Buffer(data));
		synchronized (cacheLock) {
			definitions.put(id, 117, definition);
		}
		return definition;
	}

	/** Empties both caches (ClientState.resetUiState). */
	final void reset(int guard) {
		synchronized (cacheLock) {
			definitions.clear(true);
		}
		built.clear(true);
	}

	/** New caches of the sizes given: builtSize for what is built, size for the definitions. */
	final void setLimit(int builtSize, int guard, int size) {
		synchronized (cacheLock) {
			// New empty caches, so every entry cached before is dropped as well.
			definitions = new ResourceCache(size);
		}
		built = new ResourceCache(builtSize);
	}

	/** Ages both caches by age (TileAnimables.clearAllCaches). */
	final void flush(int age, byte guard) {
		synchronized (cacheLock) {
			definitions.ageEntries(age, 21533);
		}
		built.ageEntries(age, 21533);
	}
}
