/**
 * Returns decoded GameSettings by id through a ResourceCache guarded by cacheLock, and reads the
 * archive only on a miss. The other instance methods resize, clear, age or drop persistent entries
 * of that cache under the same lock. The static sharedCache is separate and is only ever set to
 * null here.
 */
public class DefinitionCache {

	static int getCount;

	static boolean flag = false;

	static int resizeCount;
	static int unusedCount = 0;

	static int removeCount;

	static int clearCount;

	static int flushCount;

	private ResourceCache cache = new ResourceCache(64);

	private final Object cacheLock = new Object();

	private ArchiveCache2 archive;

	static int sharedCount;

	static ResourceCache sharedCache = new ResourceCache(20);

	/**
	 * Cache access locks cacheLock and archive reads lock the archive, and the two locks are never
	 * held together.
	 */
	final GameSettings getDefinition(byte flags, int id) {
		getCount++;
		GameSettings settings;
		synchronized (cacheLock) {
			settings = (GameSettings) cache.getCached(false, id);
			if(flags > -103)
				sharedCache = null;
		}
		if (settings != null)
			return settings;
		byte[] bs;
		synchronized (archive) {
			bs = archive.getFile(ModelLoader3.getShiftedValue((byte) 103, id),
					ArrayUtils.limit(1023, id));
		}
		// When the archive has no file, an undecoded default is cached and returned. Two threads
		// that miss the same id both decode it, and each stores its own instance.
		settings = new GameSettings();
		if (bs != null)
			settings.decode(-27157, new Buffer(bs));
		synchronized (cacheLock) {
			cache.put(id, 118, settings);
		}
		return settings;
	}

	final void resize(int i, int size) {
		// Only values above 10 replace the cache. The old cache is cleared under cacheLock.
		if(i > 10) {
		synchronized(cacheLock) {
			cache.clear(true);
			cache = new ResourceCache(size);
		}
		resizeCount++;
	}
	}

	final void clear(int i) {
		if (i == 0) {
			synchronized (cacheLock) {
				cache.clear(true);
			}
			clearCount++;
		}
	}

	final void remove(int i, int id) {
		// resize acts only when its first argument is above 10, so this call with -94 changes
		// nothing.
		if(i <= 114)
			resize(-94, -62);
		synchronized (cacheLock) {
			// The id argument is passed as the age limit to ageEntries, the same call that
			// CachedNodeCache.flush makes.
			cache.ageEntries(id, 21533);
		}
		removeCount++;
	}

	public static void clearShared(int i) {
		// sharedCache ends up null for every argument.
		if(i != 3512)
			sharedCache = null;
		sharedCache = null;
	}

	final void flush(int i) {
		flushCount++;
		synchronized (cacheLock) {
			// Persistent entries are cleared only for 0, but the counter above counts every call.
			if (i == 0)
				cache.clearPersistent(-113);
		}
	}

	DefinitionCache(SceneSettings sceneSettings, int index, ArchiveCache2 archive) {
		this.archive = archive;
		if (this.archive != null) {
			// Asks for the file count of the last group, whose index is one less than the group
			// count.
			int last = this.archive.getGroupCount(-1) - 1;
			this.archive.getFileCount((byte) -82, last);
		}
	}

}
