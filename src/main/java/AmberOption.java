/**
 * Declares one incoming packet type, opcode 5, with a variable-length body.
 */
final class AmberOption {
	static IncomingPacket incomingPacket = new IncomingPacket(5, -2);
}
