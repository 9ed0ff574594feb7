/**
 * A definition CachedNodeCache loads by id; ids from 32768 come from the persistent archive and
 * are marked so.
 */
class CachedDefinitionNode {
	/**
	 * Set for ids from 32768, which come from the persistent archive; this class only stores it.
	 */
	boolean persistent;

	/**
	 * Reads opcodes until 0. The layout is this project's own: the code reads no field of these
	 * definitions, so it defines none and any other opcode is an error.
	 */
	final void decodeFrom(int guard, Buffer buffer) {
		// The only data accepted is the terminator: any first opcode other than 0 throws, and
		// exactly one byte is consumed.
		int opcode = buffer.readUByte();
		if (opcode != 0)
			throw new IllegalStateException("definition opcode " + opcode);
	}

	final void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}
}
