import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of at most capacity values by int key that drops the least recently used one when
 * full. Also holds the mobiles the scene tracks (MobileTracker).
 */
class NodeCache2 {
	static Mobile[] mobiles;
	private LinkedHashMap<Integer, Object> entries;

	NodeCache2(final int capacity) {
		this.entries = new LinkedHashMap<Integer, Object>(16, 0.75F, true) {
			protected boolean removeEldestEntry(Map.Entry<Integer, Object> eldest) {
				return this.size() > capacity;
			}
		};
	}

	final Object get(int guard, int key) {
		return this.entries.get(key);
	}

	final void put(int key, Object value, byte guard) {
		this.entries.put(key, value);
	}
}
