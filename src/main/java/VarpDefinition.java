/**
 * A player variable's definition, decoded from config group 16 (MapRegionCache.getDefinition):
 * its setting type, which ModelFaceQuad.applyMenuSelection acts on (0 none).
 */
class VarpDefinition {
	/**
	 * Stays 0 when the data has no opcode 5.
	 */
	protected int type;

	/**
	 * Reads opcodes until 0. The opcode layout is this project's: opcode 5 is the type, an
	 * unsigned short; any other opcode ends the decoding, as its length is not known.
	 */
	final void decode(Buffer buffer, int guard) {
		for (;;) {
			int opcode = buffer.readUByte();
			if (opcode == 0)
				return;
			// Stopping here leaves the rest of the buffer unread. After an opcode 5, the loop
			// reads the next opcode.
			if (opcode != 5)
				return;
			type = buffer.readUnsignedShort();
		}
	}
}
