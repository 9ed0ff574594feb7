/**
 * Holds one parameter table decoded from a buffer: readParams feeds opcodes to readParam until a
 * zero, which fills two defaults, two chars, an entry count and table. table is either a HashTable
 * of StringNode (opcode 5) or IntNode (opcode 6) values under int keys, or a String[] or Integer[]
 * indexed by id (opcodes 7 and 8). getString and getInt read either form and fall back to the
 * defaults. hasEntry and containsString search by value instead, through hashTable, a reverse
 * index built on first use by buildIntLookupTable or buildLookupTable; both builders write that
 * one field.
 */
public class ParamTable {
	static int getHashCount;
	private HashTable hashTable;
	protected char secondaryChar;
	static int readCount;
	protected char primaryChar;
	static int unusedCount2;
	static int unusedCount;
	private int entryCount;
	static int getStringCount;
	static int unusedTotal;
	private String defaultString;
	static boolean unusedFlag = (false);
	private int defaultIntValue;
	static int containsCount;
	static MapRefresher[] cache;
	static int readParamsCount;
	static GLSprite sprite;
	// Entries of TextureSource.animables in use (CachedNodeTemplate clears them).
	static int animableCount;
	// When set, holding key 81 with more than two menu entries skips the first (RenderStateUtil).
	static boolean assistEnabled;
	// Value handed out by Node_ClanUpdate_Text.getBaseValue.
	static int paramCount;
	// Sprite group of the third sprite store (IndexBuffer.loadSpriteCaches).
	static int paramIndex;
	static int buildCount;
	static int applyCount;
	static int hasEntryCount;
	static int unusedCount3;
	static int getIntCount;
	static int buildTableCount;
	private Object table;

	{
		// getString returns this text when the table is missing, the key is absent, or an array
		// slot is empty or out of range, unless opcode 3 replaces it.
		defaultString = "null";
	}

	static {
		// The static cache starts with 2048 empty slots; clearCache sets it to null.
		cache = new MapRefresher[2048];
	}

	/**
	 * The hash form uses hash as a key; the array form uses it as an index, where a negative or
	 * too-large value gives the default instead of an exception.
	 */
	final String getString(int hash, int unused) {
		getStringCount++;
		if (this.table == null) {
			return this.defaultString;
		}
		if (unused > -74) {
			containsString((byte) -43, null);
		}
		if (this.table instanceof HashTable) {
			StringNode node = (StringNode) ((HashTable) this.table).get(hash, true);
			if (node != null) {
				return node.value;
			}
			return this.defaultString;
		}
		String[] strings = (String[]) this.table;
		if (hash >= 0 && ~hash > ~strings.length) {
			String entry = strings[hash];
			if (entry != null) {
				return entry;
			}
			return this.defaultString;
		}
		return this.defaultString;
	}

	/**
	 * Takes the layout size when it is non-zero and the base size otherwise, for each axis alone,
	 * then resizes the children in the widgetGrid group picked by the top 16 bits of the id; id
	 * 0x00120005, for example, uses group 18. The widget's own children are resized with the first
	 * flag forced false, and an OpenInterfaceNode stored in ModelLoader2.sharedTable under the id
	 * is rendered at the same size.
	 */
	static final void applyWidgetParams(boolean flag, boolean flag2, Widget widget) {
		applyCount++;
		int width = ((widget.layoutWidth == 0) ? widget.width : widget.layoutWidth);
		int height = (widget.layoutHeight == 0) ? widget.height : widget.layoutHeight;
		ArrayUtils.resizeChildren(flag, height, width, flag2, widget.id, (ObjectLoader.widgetGrid[widget.id >> 16]));
		if (widget.children != null) {
			ArrayUtils.resizeChildren(false, height, width, flag2, widget.id, widget.children);
		}
		OpenInterfaceNode node = (OpenInterfaceNode) ModelLoader2.sharedTable.get(widget.id, true);
		if (node != null) {
			CachedNodeRenderbuffer.renderWidget(flag2, node.interfaceId, height, width, -1);
		}
	}

	/**
	 * Any check other than 21551 also discards the reverse index, so the next hasEntry or
	 * containsString rebuilds it.
	 */
	final int getEntryCount(int check) {
		if (check != 21551) {
			this.hashTable = null;
		}
		getHashCount++;
		return this.entryCount;
	}

	/**
	 * A check below 88 returns true without looking. id is matched against the stored int values,
	 * not the keys, because the reverse index is filed by value; an entry with key 7 and value 300
	 * makes id 300 true.
	 */
	final boolean hasEntry(int id, int check) {
		hasEntryCount++;
		if (check < 88) {
			return true;
		}
		if (this.table == null) {
			return false;
		}
		if (this.hashTable == null) {
			buildIntLookupTable((byte) 117);
		}
		IntNode entry = (IntNode) this.hashTable.get(id, true);
		if (entry == null) {
			return false;
		}
		return true;
	}

	/**
	 * Builds the string reverse index: each string becomes a Node_StringIndex holding its key
	 * (hash form) or slot index (array form), filed under TheoraStreamNode.hashName of the string,
	 * so equal strings share a bucket and empty slots are skipped. The guard divides 85 by (check
	 * + 48) / 52, which is zero for check -99 to 3; that ArithmeticException, like any
	 * RuntimeException here, leaves wrapped with the method tag and check. The only caller passes
	 * 120.
	 */
	private final void buildLookupTable(int check) {
		try {
			int guard = (85 % ((check - -48) / 52));
			buildTableCount++;
			if (this.table instanceof HashTable) {
				HashTable table = (HashTable) this.table;
				this.hashTable = new HashTable(table.getCapacity((byte) 56));
				for (StringNode entry = (StringNode) table.first(-96); entry != null; entry = (StringNode) table.next(-21068)) {
					Node_StringIndex copy = new Node_StringIndex(entry.value, (int) entry.key);
					this.hashTable.put(88, copy, TheoraStreamNode.hashName(entry.value, (byte) -103));
				}
			} else {
				String[] strings = (String[]) this.table;
				this.hashTable = new HashTable(SessionUtils.nextPowerOfTwo(strings.length, (byte) 98));
				for (int k = 0; ~k > ~strings.length; k++) {
					if (strings[k] != null) {
						Node_StringIndex copy = new Node_StringIndex(strings[k], k);
						this.hashTable.put(61, copy, TheoraStreamNode.hashName(strings[k], (byte) -103));
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "dl.D(" + check + ')');
		}
	}

	/**
	 * Opcodes 1 and 2 read a signed byte as a char; 3 and 4 set the defaults; 5 and 6 read a
	 * count, then that many (int key, value) pairs into a HashTable; 7 and 8 read a capacity and a
	 * count, then that many (unsigned short index, value) pairs into an array of that capacity.
	 * Any other opcode reads nothing, so its payload would be taken as the next opcode. A check
	 * other than -23 first calls clearCache(false).
	 */
	private final void readParam(int opcode, Buffer packet, byte check) {
		if (check != -23) {
			clearCache(false);
		}
		readCount++;
		if (opcode == 1) {
			this.primaryChar = CharsetNode.toChar((byte) 34, packet.readSignedByte());
		} else if (opcode == 2) {
			this.secondaryChar = CharsetNode.toChar((byte) 116, packet.readSignedByte());
		} else if (opcode == 3) {
			this.defaultString = packet.readString();
		} else if (opcode == 4) {
			this.defaultIntValue = packet.readInt(111);
		} else if (opcode == 5 || opcode == 6) {
			this.entryCount = packet.readUnsignedShort();
			HashTable newEntry = new HashTable(SessionUtils.nextPowerOfTwo(this.entryCount, (byte) 125));
			for (int k = 0; k < this.entryCount; k++) {
				int objectHash = packet.readInt(99);
				Node entry;
				if (opcode != 5) {
					entry = new IntNode(packet.readInt(117));
				} else {
					entry = new StringNode(packet.readString());
				}
				newEntry.put(94, entry, objectHash);
			}
			this.table = newEntry;
		} else if (opcode == 7) {
			int capacity = packet.readUnsignedShort();
			this.entryCount = packet.readUnsignedShort();
			String[] strings = new String[capacity];
			for (int k = 0; ~this.entryCount < ~k; k++) {
				int entryId = packet.readUnsignedShort();
				// An index at or above the capacity read above throws
				// ArrayIndexOutOfBoundsException; slots never named stay null and read as the
				// default.
				strings[entryId] = packet.readString();
			}
			this.table = strings;
		} else if (opcode == 8) {
			int capacity = packet.readUnsignedShort();
			this.entryCount = packet.readUnsignedShort();
			Integer[] integers = new Integer[capacity];
			for (int k = 0; ~k > ~this.entryCount; k++) {
				int entryId = packet.readUnsignedShort();
				integers[entryId] = new Integer(packet.readInt(104));
			}
			this.table = integers;
		}
	}

	/**
	 * Builds the int reverse index: each entry becomes an IntNode holding its key (hash form) or
	 * slot index (array form), filed under its stored int value. A b below 80 also clears
	 * defaultString; the only caller passes 117.
	 */
	private final void buildIntLookupTable(byte b) {
		try {
			if (this.table instanceof HashTable) {
				HashTable table = (HashTable) this.table;
				this.hashTable = new HashTable(table.getCapacity((byte) 56));
				for (IntNode entry = (IntNode) table.first(-3); entry != null; entry = (IntNode) table.next(-21068)) {
					IntNode copy = new IntNode((int) entry.key);
					this.hashTable.put(101, copy, entry.value);
				}
			} else {
				Integer[] integers = (Integer[]) this.table;
				this.hashTable = new HashTable(SessionUtils.nextPowerOfTwo(integers.length, (byte) 110));
				for (int k = 0; integers.length > k; k++) {
					if (integers[k] != null) {
						IntNode entry = new IntNode(k);
						this.hashTable.put(59, entry, integers[k].intValue());
					}
				}
			}
			buildCount++;
			if (b < 80) {
				this.defaultString = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "dl.E(" + b + ')');
		}
	}

	/**
	 * Drops the static sprite and cache; readParam calls this with false whenever its check is not
	 * -23.
	 */
	public static void clearCache(boolean flag) {
		sprite = null;
		cache = null;
		if (flag) {
			applyWidgetParams(true, true, null);
		}
	}

	/**
	 * Once a table exists, a b other than 28 returns -107; otherwise the lookup follows getString,
	 * with the int default.
	 */
	final int getInt(int id, byte b) {
		getIntCount++;
		if (this.table == null) {
			return this.defaultIntValue;
		}
		if (b != 28) {
			return -107;
		}
		if (this.table instanceof HashTable) {
			IntNode entry = (IntNode) ((HashTable) this.table).get(id, true);
			if (entry != null) {
				return entry.value;
			}
			return this.defaultIntValue;
		}
		Integer[] integers = (Integer[]) this.table;
		if (id >= 0 && ~integers.length < ~id) {
			Integer entry = (integers[id]);
			if (entry != null) {
				return entry;
			}
			return this.defaultIntValue;
		}
		return this.defaultIntValue;
	}

	/**
	 * Only opcode 0 reads. The stream is a run of opcode bytes, each followed by its payload and
	 * ended by a zero byte: opcode 3, a string, then 0 sets the default string and stops.
	 */
	final void readParams(Buffer packet, int opcode) {
		readParamsCount++;
		if (opcode == 0) {
			for (; ; ) {
				int paramOpcode = packet.readUByte();
				if (paramOpcode == 0) {
					break;
				}
				readParam(paramOpcode, packet, (byte) -23);
			}
		}
	}

	/**
	 * Probes the bucket for the string's hashName and walks nextSameKey comparing text, so two
	 * strings sharing a hash are told apart. The guard divides 40 by (-43 - check) / 46, which is
	 * zero, throwing ArithmeticException, for check -88 to 2.
	 */
	final boolean containsString(byte check, String string) {
		containsCount++;
		int i = (40 / ((-43 - check) / 46));
		if (this.table == null) {
			return false;
		}
		if (this.hashTable == null) {
			buildLookupTable(120);
		}
		for (Node_StringIndex entry = (Node_StringIndex) this.hashTable.get(TheoraStreamNode.hashName(string, (byte) -119), true); entry != null; entry = (Node_StringIndex) this.hashTable.nextSameKey(-46)) {
			if (entry.string.equals(string)) {
				return true;
			}
		}
		return false;
	}
}
