/**
 * Maps integer keys to their positions in a key array with a power-of-two open-addressing table,
 * and decodes scene object records from a Buffer. The constructor fills the table once, and
 * findValue then probes it linearly, so a lookup must follow construction. A table built from 4
 * keys gets 8 buckets (16 ints), and key 13 starts probing at bucket 13 & 7 = 5. The static
 * counters readCount and lookupCount count decodeSceneObject and findValue calls, and findValue
 * nulls codeTable when guard is at least -33.
 */
public class HashedLookupTable {
	static int[] codeTable = {99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 120};
	 static int readCount;
	 private int[] table;
	 static int lookupCount;

	public static void clearCodeTable(byte check)  {
		codeTable = null;
		int ignored = 9 % ((31 - check) / 54);
	}

	// Open-addressing table of (key, index) pairs, sized to a power of two
	 HashedLookupTable(int[] keys) {
		int size;
		// ~a >= ~b means a <= b, so size ends as the smallest power of two above keys.length +
		// keys.length/2; for 5 keys that is 8, leaving empty buckets so every probe loop ends.
		for(size = 1; ~size >= ~((keys.length >> 1) + keys.length); size <<= 1) {
		}

		this.table = new int[size - -size];

		for(int slot = 0; ~slot > ~(size - -size); ++slot) {
			this.table[slot] = -1;
		}

		for(int index = 0; keys.length > index; ++index) {
			int bucket;
			// Probes linearly from key & (size-1) until a bucket's index slot is -1; duplicate
			// keys get separate buckets and lookups reach the earlier index first.
			for(bucket = -1 + size & keys[index]; this.table[bucket + bucket - -1] != -1; bucket = 1 + bucket & -1 + size) {
			}

			this.table[bucket + bucket] = keys[index];
			this.table[1 + (bucket - -bucket)] = index;
		}
	}

	static final SceneObjectData decodeSceneObject(Buffer buffer, int key) {
		++readCount;
		int first = buffer.readUByte();
		PoolCounts poolCounts = HashTable.getPoolCounts((byte) -83)[buffer.readUByte()];
		SceneObjectType type = MaxYTable.getSceneObjectTypes((byte) 91)[buffer.readUByte()];
		int shortA = buffer.readShortSignedBE(false);
		int shortB = buffer.readShortSignedBE(false);
		int ushortA = buffer.readUnsignedShort();
		int ushortB = buffer.readUnsignedShort();
		int intA = buffer.readInt(key + 106);
		int intB = buffer.readInt(98);
		int intC = buffer.readInt(108);
		// For a key of -1 the flag is true exactly when the last byte is 0.
		boolean flag = ~buffer.readUByte() == key;
		return new SceneObjectData(first, poolCounts, type, shortA, shortB, ushortA, ushortB, intA, intB, intC, flag);
	}

	final int findValue(int key, int guard) {
		++lookupCount;
		if(guard >= -33) {
			codeTable = null;
		}

		int mask = (this.table.length >> 1) - 1;
		int bucket = key & mask;

		while(true) {
			// An empty index slot ends the probe, because inserts never skip empty buckets.
			int value = this.table[bucket + bucket + 1];
			if(value == -1) {
				return -1;
			}

			if(~key == ~this.table[bucket + bucket]) {
				return value;
			}

			bucket = 1 + bucket & mask;
		}
	}
}
