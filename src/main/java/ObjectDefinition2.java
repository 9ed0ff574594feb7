/**
 * Holds a model id, elevation, width, secondary id and a value list decoded from opcode-tagged
 * buffer data. It also carries a static quicksort over EntityList.entities and a character check.
 * decode pulls opcodes until a zero byte and hands each one to readAttribute, which fills one
 * field per opcode. Fields absent from the stream keep the constructor defaults: -1, or 0 for
 * width.
 */
public class ObjectDefinition2 {

	static int resetCallCount;
	static LoginPacketHelper loginPacketHelper = new LoginPacketHelper();
	protected int modelId;
	static int decodeCallCount;
	static int isValidCharCallCount;
	protected int width;
	static int readAttributeCallCount;
	protected int[] values;
	static int spareCounter;
	protected int elevation;
	protected int secondaryId;
	static int quickSortCallCount;

	private final void readAttribute(int opcode, Buffer buffer, byte check) {
		// decode passes 104 here, so elevation is left alone. Any value below 102 presets
		// elevation to -118 before the opcode is handled.
		if (check < 102) {
			elevation = -118;
		}
		if (opcode == 1) {
			modelId = buffer.readUnsignedShort();
		} else if (opcode != 2) {
			if (opcode == 3) {
				elevation = buffer.readUByte();
			} else if (opcode != 4) {
				if (opcode == 5) {
					secondaryId = buffer.readUnsignedShort();
				}
			} else {
				width = buffer.readUByte();
			}
		} else {
			// Opcode 2 is a count byte followed by that many unsigned shorts, so a count of 0
			// gives an empty array.
			values = new int[buffer.readUByte()];
			for (int i = 0; values.length > i; i++) {
				values[i] = buffer.readUnsignedShort();
			}
		}
		readAttributeCallCount++;
	}

	static final boolean isValidChar(char c, int i) {
		isValidCharCallCount++;
		// 1..127 and 160..255 pass at once; for example 'A' (65) returns true here. 128..159 and
		// values above 255 go on to the validChars table.
		if (c > 0 && c < 128 || c >= 160 && c <= 255) {
			return true;
		}
		// ~c != -1 means c != 0, so the NUL character skips the table and returns false.
		if (~c != -1) {
			char[] cs = AudioListener.validChars;
			for (int index = 0; ~cs.length < ~index; index++) {
				int ch = cs[index];
				if (ch == c) {
					return true;
				}
			}
		}
		if (i != 2198) {
			loginPacketHelper = null;
		}
		return false;
	}

	public static void reset(byte b) {
		if (b >= -35) {
			resetCallCount = -77;
		}
		loginPacketHelper = null;
	}

	public ObjectDefinition2() {
		elevation = -1;
		width = 0;
		secondaryId = -1;
		modelId = -1;
	}

	static final void quickSortEntities(int sortKey, int sortMode, boolean descending, int low, boolean flag, int high, int depth) {
		if (depth != 2) {
			resetCallCount = -65;
		}
		if (high > low) {
			// The middle element is swapped to high and used as pivot. Entries comparing <= 0 to
			// it are moved below storeIndex, and the pivot is then placed at storeIndex.
			int midLow = (low + high) / 2;
			int storeIndex = low;
			WorldEntry pivotEntity = EntityList.entities[midLow];
			EntityList.entities[midLow] = EntityList.entities[high];
			EntityList.entities[high] = pivotEntity;
			// ~high < ~i is the same as i < high, so the pivot slot itself is never compared.
			for (int i = low; ~high < ~i; i++) {
				if (EntityComparator.compare(EntityList.entities[i], false, pivotEntity, sortMode, descending, flag, sortKey) <= 0) {
					WorldEntry swap = EntityList.entities[i];
					EntityList.entities[i] = EntityList.entities[storeIndex];
					EntityList.entities[storeIndex++] = swap;
				}
			}
			EntityList.entities[high] = EntityList.entities[storeIndex];
			EntityList.entities[storeIndex] = pivotEntity;
			quickSortEntities(sortKey, sortMode, descending, low, flag, storeIndex - 1, 2);
			quickSortEntities(sortKey, sortMode, descending, storeIndex + 1, flag, high, 2);
		}
		quickSortCallCount++;
	}

	final void decode(Buffer in, int k) {
		for (;;) {
			int opcode = in.readUByte();
			if (~opcode == -1) {
				break;
			}
			readAttribute(opcode, in, (byte) 104);
		}
		decodeCallCount++;
		// Any k above -103 calls readAttribute with opcode 42 and a null buffer. 42 matches no
		// branch, so the buffer is never read, but check 96 sets elevation to -118.
		if (k > -103) {
			readAttribute(42, null, (byte) 96);
		}
	}
}
