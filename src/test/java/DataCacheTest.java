/*
 * Checks two containers. One is HashTable, which chains nodes in buckets, finds them by a long key
 * and walks all nodes with the same key. The other is ResourceCache, which charges one unit of a
 * fixed bound per entry, evicts from the oldest end, and through ageEntries turns old strong
 * entries into soft ones. The constant extra int and boolean arguments are passed the same way in
 * every call.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** The node hash table and the size-bounded, ageing ResourceCache. */
class DataCacheTest {
	/** Keys 3, 11 and 19 share bucket 3 of 8. */
	@Test
	void hashTableFindsNodesByKeyAndWalksSameKey() {
		HashTable table = new HashTable(8);
		Node a = new Node(), b = new Node(), c = new Node();
		table.put(125, a, 3L);
		table.put(125, b, 11L);
		table.put(125, c, 3L);
		assertSame(a, table.get(3L, true));
		// After get(3), nextSameKey goes on to c and skips b, even though b shares the bucket.
		assertSame(c, table.nextSameKey(105));
		assertNull(table.nextSameKey(105));
		assertSame(b, table.get(11L, true));
		assertNull(table.nextSameKey(105));
		// 19 also falls in bucket 3 (19 mod 8), but no node carries that key.
		assertNull(table.get(19L, true));
		// Putting a node again takes it out of its old place first.
		table.put(125, a, 19L);
		assertSame(c, table.get(3L, true));
		assertNull(table.nextSameKey(105));
		assertSame(a, table.get(19L, true));
	}

	@Test
	void hashTableWalksEveryNodeOnceAndClears() {
		// With 4 buckets, keys 0 and 4 share bucket 0, and key 7 appears on two separate nodes.
		HashTable table = new HashTable(4);
		Set<Node> nodes = new HashSet<Node>();
		for (long key : new long[] {0, 4, 1, 7, 7}) {
			Node node = new Node();
			nodes.add(node);
			table.put(125, node, key);
		}
		Set<Node> seen = new HashSet<Node>();
		// add returns false for a node seen twice, so one assertion catches both duplicate visits
		// and a broken walk.
		for (Node node = table.first(-56); node != null; node = table.next(-21068))
			assertTrue(seen.add(node));
		assertEquals(nodes, seen);
		table.clear(-71);
		assertNull(table.first(-56));
		assertNull(table.get(7L, true));
	}

	/** Every put costs 1 of the bound (ArchiveCache's shared cache holds 20). */
	@Test
	void resourceCacheEvictsOldestBeyondItsBound() {
		ResourceCache cache = new ResourceCache(20);
		for (int key = 0; key < 20; key++)
			cache.put(key, 121, "v" + key);
		// getUsedSize(1) reports the free room: 20 puts into a bound of 20 leave 0.
		assertEquals(0, cache.getUsedSize(1));
		// A hit makes entry 0 the newest, so entry 1 is the oldest when entry 20 comes.
		assertEquals("v0", cache.getCached(false, 0));
		cache.put(20, 121, "v20");
		assertNull(cache.getCached(false, 1));
		assertEquals("v0", cache.getCached(false, 0));
		// A key put again is not charged twice: nothing else goes.
		cache.put(5, 121, "new");
		assertEquals("new", cache.getCached(false, 5));
		for (int key = 2; key <= 20; key++)
			assertNotNull(cache.getCached(false, key));
		cache.clear(true);
		assertEquals(20, cache.getUsedSize(1));
		assertNull(cache.getCached(false, 0));
	}

	/**
	 * ageEntries(maxAge, 21533) as the loaders call it. An entry put with no value stands for one
	 * whose soft value the collector took: getValue gives null either way.
	 */
	@Test
	void resourceCacheAgesEntriesThroughSoftReferences() {
		ResourceCache cache = new ResourceCache(20);
		Object old = "old", kept = "kept";
		cache.put(1, 121, old);
		cache.put(2, 121, kept);
		cache.put(3, 121, null);
		cache.ageEntries(1, 21533);
		// One pass only ages the entries, so all three are still counted.
		assertEquals(3, cache.countUnpinned(false));
		// Older than maxAge: each strong entry is replaced by a soft one of the same size.
		cache.ageEntries(1, 21533);
		assertEquals(0, cache.countUnpinned(false));
		// 20 - 3 = 17: the soft entries keep their size.
		assertEquals(17, cache.getUsedSize(1));
		// A soft entry whose value is gone is dropped on the next pass and its size given back.
		cache.ageEntries(1, 21533);
		assertEquals(18, cache.getUsedSize(1));
		// A hit on a live soft entry makes it strong again, and newest.
		assertSame(kept, cache.getCached(false, 2));
		assertEquals(1, cache.countUnpinned(false));
		// The soft entry 1 kept its place at the oldest end, so it is the one evicted.
		for (int key = 10; key < 29; key++)
			cache.put(key, 121, "v" + key);
		assertNull(cache.getCached(false, 1));
		assertSame(kept, cache.getCached(false, 2));
		// clearPersistent drops soft entries, live or not, and keeps strong ones.
		cache.ageEntries(0, 21533);
		cache.put(40, 121, "strong");
		cache.clearPersistent(-99);
		// A maxAge of 0 turns every entry soft, so only entry 40 survives clearPersistent, leaving
		// 19 of 20 free.
		assertEquals(19, cache.getUsedSize(1));
		assertEquals("strong", cache.getCached(false, 40));
		assertNull(cache.getCached(false, 2));
	}
}
