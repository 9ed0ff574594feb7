/**
 * Descriptor of a packet to the server: its opcode and its size in bytes, -1 for a length written
 * in one byte after the opcode and -2 for one written in two bytes.
 */
class OutgoingPacket {
	int opcode;
	int size;

	OutgoingPacket(int opcode, int size) {
		this.opcode = opcode;
		this.size = size;
	}
}
