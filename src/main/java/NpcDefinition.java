/**
 * An NPC type decoded from the cache: name, size, right-click options and their cursors, models
 * and recolours, combat level, head icons, ambient sound, its animation set, and the ids it
 * changes into by a varp or varbit (morphIds, the last entry the default).
 */
class NpcDefinition extends Node {

	int id;
	/**
	 * The default is the four-letter text "null", not a null reference.
	 */
	String name = "null";
	int size = 1;
	/**
	 * Five slots, one for each of opcodes 30 to 34; a slot that is never read stays null.
	 */
	String[] options = new String[5];
	int attackOptionMode;
	int attackCursor = -1;
	int cursorOption1 = -1;
	int cursor1 = -1;
	int cursorOption2 = -1;
	int cursor2 = -1;
	int[] modelIds;
	int[] headModelIds;
	short[] recolorFrom;
	short[] recolorTo;
	short[] retextureFrom;
	short[] retextureTo;
	int combatLevel = -1;
	int bodyDefinitionId = -1;
	int headIcon = -1;
	int headIconAlt = -1;
	int headIconId = -1;
	int[] iconIds;
	boolean interactable = true;
	boolean minimapVisible = true;
	/**
	 * 256 until opcode 113 replaces it.
	 */
	int soundVolume = 256;
	boolean soundVariant;
	int varbitId = -1;
	int varpId = -1;
	/**
	 * When set, its length is count + 2: the ids read, then the fallback in the last slot.
	 */
	int[] morphIds;
	// Id the NPC updater runs for this type each cycle (-1 for none).
	int updateId = -1;
	// Param values by param type id (IntNode or StringNode), null when the type has none.
	HashTable params;

	/** The definition of an NPC id, kept by the NPC loader (BufferedConnection.npcDefinitions). */
	static final NpcDefinition get(int id) {
		return BufferedConnection.npcDefinitions.getDefinition(id);
	}

	/**
	 * Reads opcodes until 0: 1 models, 2 name, 12 size, 30-34 options, 40 recolours, 41
	 * retextures, 60 head models, 93 hidden on the minimap, 95 combat level, 102 head icon, 106
	 * and 118 morphs, 107 not interactable, 113 sound volume and variant, 114 animation set, 115
	 * attack option mode and cursor, 116 option cursors, 117 map icons, 118 morphs with default,
	 * 249 params (as items carry them).
	 */
	final void decode(Buffer buffer) {
		for (;;) {
			// An opcode with no branch consumes no bytes; the loop goes straight on to read the
			// next byte as an opcode.
			int opcode = buffer.readUByte();
			// 0 ends the definition; any field not read keeps its default.
			if (opcode == 0)
				return;
			if (opcode == 1) {
				// A count byte, then that many unsigned shorts; a count of 0 gives an empty array,
				// not null.
				modelIds = new int[buffer.readUByte()];
				for (int i = 0; i < modelIds.length; i++)
					modelIds[i] = buffer.readUnsignedShort();
			} else if (opcode == 2)
				name = buffer.readString();
			else if (opcode == 12)
				size = buffer.readUByte();
			else if (opcode >= 30 && opcode < 35) {
				// Opcode 30 fills slot 0 and opcode 34 fills slot 4.
				options[opcode - 30] = buffer.readString();
				// The text "Hidden", in any letter case, is stored as null.
				if (options[opcode - 30].equalsIgnoreCase("Hidden"))
					options[opcode - 30] = null;
			} else if (opcode == 40 || opcode == 41) {
				// Recolours and retextures share one layout, a count then from/to pairs; a
				// repeated opcode replaces the earlier arrays.
				int count = buffer.readUByte();
				short[] from = new short[count];
				short[] to = new short[count];
				for (int i = 0; i < count; i++) {
					// Values above 32767 wrap negative in the short arrays: 40000 becomes -25536.
					from[i] = (short) buffer.readUnsignedShort();
					to[i] = (short) buffer.readUnsignedShort();
				}
				if (opcode == 40) {
					recolorFrom = from;
					recolorTo = to;
				} else {
					retextureFrom = from;
					retextureTo = to;
				}
			} else if (opcode == 60) {
				headModelIds = new int[buffer.readUByte()];
				for (int i = 0; i < headModelIds.length; i++)
					headModelIds[i] = buffer.readUnsignedShort();
			} else if (opcode == 93)
				minimapVisible = false;
			else if (opcode == 95)
				combatLevel = buffer.readUnsignedShort();
			else if (opcode == 102) {
				headIcon = readId(buffer);
				headIconAlt = readId(buffer);
				headIconId = readId(buffer);
			} else if (opcode == 106 || opcode == 118) {
				varbitId = readId(buffer);
				varpId = readId(buffer);
				// Only opcode 118 carries an explicit fallback; 106 leaves the last slot at -1,
				// which getMorphedDefinition turns into null.
				int fallback = opcode == 118 ? readId(buffer) : -1;
				int count = buffer.readUByte();
				morphIds = new int[count + 2];
				// Reads count + 1 ids, because i runs up to count inclusive: count 2 fills slots 0
				// to 2, and slot 3 takes the fallback.
				for (int i = 0; i <= count; i++)
					morphIds[i] = readId(buffer);
				morphIds[count + 1] = fallback;
			} else if (opcode == 107)
				interactable = false;
			else if (opcode == 113) {
				soundVolume = buffer.readUnsignedShort();
				// Only a byte of exactly 1 sets the variant; any other value clears it.
				soundVariant = buffer.readUByte() == 1;
			} else if (opcode == 114)
				bodyDefinitionId = readId(buffer);
			else if (opcode == 115) {
				attackOptionMode = buffer.readUByte();
				attackCursor = readId(buffer);
			} else if (opcode == 116) {
				cursorOption1 = buffer.readUByte();
				cursor1 = readId(buffer);
				cursorOption2 = buffer.readUByte();
				cursor2 = readId(buffer);
			} else if (opcode == 119)
				updateId = readId(buffer);
			else if (opcode == 117) {
				iconIds = new int[buffer.readUByte()];
				for (int i = 0; i < iconIds.length; i++)
					iconIds[i] = readId(buffer);
			} else if (opcode == 249) {
				int count = buffer.readUByte();
				// The table is sized from the first count seen; a later 249 adds to the same
				// table.
				if (params == null)
					params = new HashTable(SessionUtils.nextPowerOfTwo(count, (byte) 97));
				for (int i = 0; i < count; i++) {
					boolean isString = buffer.readUByte() == 1;
					// A flag byte picks string or int, and the key is read before the value.
					int key = buffer.readUMedInt(2);
					Node node = isString ? new StringNode(buffer.readString()) : new IntNode(buffer.readInt(108));
					params.put(91, node, key);
				}
			}
		}
	}

	/** The int value of param key, or defaultValue when the type does not carry it. */
	final int getParam(byte guard, int defaultValue, int key) {
		if (params == null)
			return defaultValue;
		// A missing key gives null and so the default; guard is never read.
		IntNode node = (IntNode) params.get(key, true);
		return node == null ? defaultValue : node.value;
	}

	/** A short where 65535 stands for -1. */
	private static int readId(Buffer buffer) {
		int value = buffer.readUnsignedShort();
		// 65535, all ones in a short, stands for -1; every value from 0 to 65534 passes through
		// unchanged.
		return value == 65535 ? -1 : value;
	}

	/**
	 * The definition this NPC shows now: the varbit (or, without one, the varp) picks an entry
	 * of morphIds; out of range or -1 gives the default last entry, and a default of -1 null.
	 */
	final NpcDefinition getMorphedDefinition(byte check, VarProvider vars) {
		// Starts at -1, so a type with neither a varbit nor a varp falls to the default entry.
		// morphIds must be set: the length read below throws NullPointerException on null.
		int index = -1;
		// The varbit takes precedence; the varp is read only when no varbit is set.
		if (varbitId != -1)
			index = vars.getVarbitValue(varbitId, true);
		else if (varpId != -1)
			index = vars.getVarpValue(varpId, (byte) -118);
		int id;
		// The last slot is never picked by index: with a length of 4, indexes 0 to 2 select an
		// entry, while 3 or more, negatives, and -1 entries fall back.
		if (index >= 0 && index < morphIds.length - 1 && morphIds[index] != -1)
			id = morphIds[index];
		else
			id = morphIds[morphIds.length - 1];
		// A real id is fetched through get, the shared loader.
		return id == -1 ? null : get(id);
	}
}
