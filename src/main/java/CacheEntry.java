/**
 * Holds one entry's numeric attributes, all set once by the constructor, along with static helpers
 * that look up cached nodes in ClientTables.nodeTable. The constructor narrows three shorts and
 * one byte by plain casts. getCachedNode turns an id and a flag into a long key before the lookup.
 * The flag bit keeps flagged and unflagged keys apart for non-negative ids.
 */
public class CacheEntry {
	protected short shortA;
	protected int id;
	protected int flags;
	protected int levelIndex;
	protected boolean flagA;
	protected byte byteA;
	protected short shortB;
	static GLSprite sprite;
	protected int offset;
	protected int priority;
	protected short shortC;
	static IncomingPacket incomingPacket = new IncomingPacket(65, 7);
	static int lookupCount;

	public static void clearCache(int check) {
		sprite = null;
		incomingPacket = null;
		if (check != 0)
			clearCache(-123);
	}

	static final NodeRecord getCachedNode(boolean flagged, byte check, int id) {
		// Any check other than -26 returns null before the lookup counter moves.
		if (check != -26)
			return null;
		lookupCount++;
		// The OR is done in int arithmetic and then widened, so a flagged key is negative; for
		// example, id 5 flagged gives -2147483643.
		long key = id | (flagged ? Integer.MIN_VALUE : 0);
		return (NodeRecord) ClientTables.nodeTable.get(key, true);
	}

	/**
	 * Values are truncated, not clamped, so shortB = 70000 is stored as 4464.
	 */
	CacheEntry(int id, int flags, int levelIndex, int offset, int shortB, int shortA, int shortC, int extra, int byteSource,
			boolean extraFlag, boolean flagA, int priority) {
		this.flags = flags;
		byteA = (byte) byteSource;
		this.shortB = (short) shortB;
		this.id = id;
		this.offset = offset;
		this.flagA = flagA;
		this.priority = priority;
		this.levelIndex = levelIndex;
		this.shortC = (short) shortC;
		this.shortA = (short) shortA;
	}
}
