/**
 * The sequence (animation) loader: decodes AnimationDefinitions from their archive, where an id
 * is a group of 128 (id >>> 7) and a file in it, and keeps them in a cache that
 * TileAnimables.clearAllCaches ages and GameStateManager empties.
 */
public class Loaders {
	/**
	 * Shared instance, null until assigned.
	 */
	static Loaders sequenceLoader;
	private ArchiveCache2 archive;
	private ResourceCache cache = new ResourceCache(64);

	Loaders(ArchiveCache2 archive) {
		this.archive = archive;
	}

	/** The sequence id; a missing file gives a default one, cached like a decoded one. */
	final AnimationDefinition getSequence(int id, boolean guard) {
		AnimationDefinition sequence;
		// Cache and archive are locked separately and only around single calls, so decoding runs
		// outside any lock.
		synchronized (cache) {
			sequence = (AnimationDefinition) cache.getCached(false, id);
		}
		if (sequence != null)
			return sequence;
		byte[] data;
		synchronized (archive) {
			// Id 300, for example, reads group 2 (300 >>> 7) and file 44 (300 & 0x7f).
			data = archive.getFile(id >>> 7, id & 0x7f);
		}
		sequence = new AnimationDefinition();
		if (data != null)
			sequence.decodeProperties(new Buffer(data), -87);
		// Runs on both paths, so a missing file still yields a sequence with its defaults applied.
		sequence.applyDefaults(0);
		synchronized (cache) {
			cache.put(id, 121, sequence);
		}
		return sequence;
	}

	/** Ages the cached sequences by age. */
	final void flush(int age, int guard) {
		synchronized (cache) {
			cache.ageEntries(age, 21533);
		}
	}

	/** Drops every cached sequence. */
	final void clearCache(boolean guard) {
		synchronized (cache) {
			// Unlike flush, this drops entries regardless of age.
			cache.clear(true);
		}
	}
}
