/**
 * A param type: the default value of the param on items and NPCs, a string (name) when the param
 * holds strings and an int (slotIndex) otherwise, and whether the param is for members only. The
 * item search filters by one (ItemSearch.searchItems).
 *
 * The opcode layout of decode is this project's own (the stand-in server writes the same):
 * 1 the default int (int), 2 the default string (string; the param then holds strings), 3 for
 * members only (no value); 0 ends the type.
 */
public class SearchFilter {
	/**
	 * Non-null only after opcode 2 is read, which is what isNamed reports.
	 */
	protected String name;
	/**
	 * Stays -1 unless opcode 1 is read.
	 */
	protected int slotIndex = -1;
	protected boolean membersOnly;

	final boolean isNamed(int guard) {
		return name != null;
	}

	/** Reads opcodes until 0. */
	final void decode(Buffer buffer) {
		for (int opcode = buffer.readUByte(); opcode != 0; opcode = buffer.readUByte()) {
			// Any other non-zero opcode reads no value, and the loop moves on to the next byte; a
			// repeated opcode overwrites the earlier value.
			if (opcode == 1)
				slotIndex = buffer.readInt(123);
			else if (opcode == 2)
				name = buffer.readString();
			else if (opcode == 3)
				membersOnly = true;
		}
	}
}
