/**
 * Loader of the hitmark types (Hitmark) from one group of the config archive, keeping the
 * decoded ones in a cache: TileAnimables.clearAllCaches ages it and GameStateManager empties it.
 */
public class HitmarkLoader {
	static HitmarkLoader hitmarkTable;
	private ArchiveCache2 archive;
	private final int group;
	private ResourceCache cache = new ResourceCache(64);

	HitmarkLoader(ArchiveCache2 archive, int group) {
		this.archive = archive;
		this.group = group;
	}

	/** The hitmark type id; a missing file gives the default type, cached like a decoded one. */
	final Hitmark getHitmark(int guard, int id) {
		Hitmark hitmark;
		synchronized (cache) {
			hitmark = (Hitmark) cache.getCached(false, id);
		}
		if (hitmark != null)
			return hitmark;
		byte[] data;
		synchronized (archive) {
			data = archive.getFile(group, id);
		}
		hitmark = new Hitmark();
		if (data != null)
			hitmark.decode(new Buffer(data));
		synchronized (cache) {
			cache.put(id, 121, hitmark);
		}
		return hitmark;
	}

	/** Ages the cached types by age. */
	final void flush(int age, int guard) {
		synchronized (cache) {
			cache.ageEntries(age, 21533);
		}
	}

	final void clearCache(byte guard) {
		synchronized (cache) {
			cache.clear(true);
		}
	}
}
