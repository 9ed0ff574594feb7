/*
 * A least-recently-used cache over LinkedHashMap, plus two unrelated statics: the array of tracked
 * mobiles and a game-state test.
 */
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of at most capacity values by key that drops the least recently used one when
 * full. Also holds the mobiles the scene tracks (MobileTracker).
 */
class NodeCache2 {
	static Mobile[] mobiles;
	private LinkedHashMap<Long, Object> entries;

	NodeCache2(final int capacity) {
		// Access order true makes get move an entry to the newest end, so the eldest entry is
		// always the least recently used; removeEldestEntry runs after each put and drops it once
		// size exceeds capacity. With capacity 2, put A, put B, get A, then put C drops B.
		this.entries = new LinkedHashMap<Long, Object>(16, 0.75F, true) {
			protected boolean removeEldestEntry(Map.Entry<Long, Object> eldest) {
				return this.size() > capacity;
			}
		};
	}

	final Object get(int guard, long key) {
		// The key is boxed to Long; both a missing key and a stored null give null.
		return this.entries.get(key);
	}

	final void put(long key, Object value, byte guard) {
		this.entries.put(key, value);
	}

	/**
	 * Whether the game state is one with a server connection that BufferObject keeps alive: lobby
	 * (7, 8), world load (9, 10), scene load (12). In the game (11) Texture3D's tick sends its own
	 * keep-alive (161) past 50 idle ticks, which a packet here at 50 would always forestall.
	 */
	static final boolean matchesState(int guard, int state) {
		// Which states is a choice: the connected ones, whose connections need keep-alives.
		return state >= 7 && state <= 12 && state != 11;
	}

	final void clear(int guard) {
		this.entries.clear();
	}
}
