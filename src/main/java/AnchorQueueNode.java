/**
 * Declares one incoming packet type, opcode 0, with a variable-length body.
 */
final class AnchorQueueNode {
	static IncomingPacket incomingPacket = new IncomingPacket(0, -2);
}
