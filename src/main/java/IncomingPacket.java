/**
 * Descriptor of a packet from the server: its opcode and its size in bytes, -1 for a length sent
 * in one byte before the data and -2 for one sent in two bytes.
 */
class IncomingPacket {
	int opcode;
	/**
	 * A negative size means the reader takes the length from the stream rather than from this
	 * field.
	 */
	int size;

	IncomingPacket(int opcode, int size) {
		this.opcode = opcode;
		this.size = size;
	}

	final int getOpcode() {
		return this.opcode;
	}

	public final String toString() {
		// Prints only the opcode, so a packet shows up in logs as its number.
		return Integer.toString(this.opcode);
	}
}
