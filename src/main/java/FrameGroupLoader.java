/**
 * Loads and caches the particle emitter types (FrameGroup) by id from group 42 of the config
 * archive (the group is this project's choice; the code names no archive for them).
 */
class FrameGroupLoader {

	static final int EMITTER_GROUP = 42;

	private final ArchiveCache2 archive;
	private final ResourceCache cache = new ResourceCache(64);

	FrameGroupLoader(ArchiveCache2 archive) {
		this.archive = archive;
	}

	/** The emitter type of id, or null when the archive has none. */
	final FrameGroup get(int id) {
		FrameGroup group;
		synchronized (cache) {
			group = (FrameGroup) cache.getCached(false, id);
		}
		if (group != null) {
			return group;
		}
		byte[] data;
		synchronized (archive) {
			data = archive.getFile(EMITTER_GROUP, id);
		}
		if (data == null) {
			return null;
		}
		group = new FrameGroup();
		group.decode(new Buffer(data));
		synchronized (cache) {
			cache.put(id, 0, group);
		}
		return group;
	}

	/** Drops emitter types unused for maxAge flushes. */
	final void flush(int maxAge, byte guard) {
		synchronized (cache) {
			cache.ageEntries(maxAge, 21533);
		}
	}

	/** Empties the cache. */
	final void clearCache(byte guard) {
		synchronized (cache) {
			cache.clear(true);
		}
	}
}
