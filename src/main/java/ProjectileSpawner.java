/*
 * A bounded cache built on a LinkedHashMap in access order: get moves a hit to the newest end, and
 * put evicts from the oldest end until the size fits. Values start strongly held. Each ageEntries
 * call ages the strong ones and turns those past maxAge into SoftReferences, which a later get
 * either revives or, once collected, drops. addAreaEffect only appends to
 * Mobile_SoundQueue.queuedSounds and does not touch the cache.
 */
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache keyed by value objects (equal keys find the same entry), oldest first, holding at most
 * capacity entries. Entries not used for more than the given number of ageing calls are only
 * softly held, so memory pressure may drop them; a hit makes an entry strong and newest again.
 */
class ProjectileSpawner {
	private final int capacity;
	/**
	 * With access order, the iterator starts at the least recently used entry.
	 */
	private final LinkedHashMap<Object, Entry> entries = new LinkedHashMap<Object, Entry>(16, 0.75F, true);

	private static final class Entry {
		Object value;
		SoftReference<Object> soft;
		int age;
	}

	/**
	 * Queues a sound heard around a tile (position plane << 24 | x << 16 | y << 8 | range), a
	 * recorded one when streamed is set; dropped while 50 sounds are queued.
	 */
	static final void addAreaEffect(int position, int delay, int loops, int volume, int soundId, boolean streamed, int check, int rate) {
		// Once 50 sounds are queued, further sounds are dropped silently.
		if (SoundQueueCounter.queuedSoundCount < 50)
			Mobile_SoundQueue.queuedSounds[SoundQueueCounter.queuedSoundCount++] = new QueuedSound(streamed ? (byte) 2 : (byte) 1,
					soundId, loops, delay, volume, position, rate, null);
	}

	ProjectileSpawner(int capacity) {
		this.capacity = capacity;
	}

	final Object get(Object key, byte check) {
		Entry entry = entries.get(key);
		if (entry == null)
			return null;
		Object value = entry.value != null ? entry.value : entry.soft.get();
		// If the soft referent has been collected, the entry is removed and the lookup counts as a
		// miss.
		if (value == null) {
			entries.remove(key);
			return null;
		}
		// A hit makes the entry strong again with age 0.
		entry.value = value;
		entry.soft = null;
		entry.age = 0;
		return value;
	}

	final void put(int check, Object key, Object value) {
		Entry entry = new Entry();
		entry.value = value;
		entries.put(key, entry);
		// Evicts the oldest entries until the size fits. With capacity 2, putting a and b, getting
		// a, then putting c evicts b. Capacity 0 evicts even the new entry.
		Iterator<Map.Entry<Object, Entry>> oldest = entries.entrySet().iterator();
		while (entries.size() > capacity && oldest.hasNext()) {
			oldest.next();
			oldest.remove();
		}
	}

	final void clear(int check) {
		entries.clear();
	}

	/** Ages every strong entry by one; those older than maxAge are only softly held from now. */
	final void ageEntries(int check, int maxAge) {
		// A soft entry is removed once collected and is never aged. With maxAge 2, an entry left
		// untouched turns soft on the third call.
		for (Iterator<Entry> it = entries.values().iterator(); it.hasNext();) {
			Entry entry = it.next();
			if (entry.value == null) {
				if (entry.soft.get() == null)
					it.remove();
			} else if (++entry.age > maxAge) {
				entry.soft = new SoftReference<Object>(entry.value);
				entry.value = null;
			}
		}
	}

	/** Drops every softly held entry; strong ones stay. */
	final void clearPersistent(int check) {
		for (Iterator<Entry> it = entries.values().iterator(); it.hasNext();)
			if (it.next().value == null)
				it.remove();
	}
}
