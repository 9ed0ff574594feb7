/**
 * Supplies CachedDefinitionNode objects by id, keeping up to 64 of them in a ResourceCache and
 * decoding misses from one of two archives. Ids below 32768 are read from the normal archive.
 * Higher ids are read from the persistent archive and the resulting nodes are marked persistent.
 */
public class CachedNodeCache {

	static int getCount;

	private ArchiveCache2 archive;
	private ArchiveCache2 persistentArchive;

	static long[][][] unusedTable;

	static float unusedRatio;

	private ResourceCache cache = new ResourceCache(64);

	final CachedDefinitionNode getNode(int i, int check) {
		getCount++;
		if (check != 0)
			clearCache(16);
		CachedDefinitionNode node = (CachedDefinitionNode) cache.getCached(false, i);
		if (node != null)
			return node;

		// ids from 32768 upwards come from the persistent archive
		byte[] bs;
		if (~i <= -32769)
			bs = persistentArchive.getFile(0, i & 0x7fff);
		else
			bs = archive.getFile(0, i);

		node = new CachedDefinitionNode();
		// A missing file still produces a default node, and that node is cached so later lookups
		// do not read the archive again.
		if (bs != null)
			node.decodeFrom(7, new Buffer(bs));
		if (~i <= -32769)
			node.setPersistent(true);

		cache.put(i, 117, node);
		return node;
	}

	/** Drops definitions unused for maxAge flushes. */
	final void flush(int maxAge, int guard) {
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

	public static void clearCache(int i) {
		unusedTable = null;
		if (i >= -13)
			unusedRatio = 0.22515504F;
	}

	/**
	 * Each archive that is present is asked for its group-0 file count as soon as the cache is
	 * built.
	 */
	CachedNodeCache(int index, ArchiveCache2 archive, ArchiveCache2 persistentArchive) {
		this.persistentArchive = persistentArchive;
		this.archive = archive;
		if (this.archive != null)
			this.archive.getFileCount((byte) -82, 0);
		if (this.persistentArchive != null)
			this.persistentArchive.getFileCount((byte) -82, 0);
	}
}
