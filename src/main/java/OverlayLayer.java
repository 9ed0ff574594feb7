/**
 * Holds one registered incoming descriptor; handlePacket matches no branch for it, so its bytes
 * are skipped.
 */
class OverlayLayer {
	// The opcode is the slot in PacketRegistry.buildPacketTable. No handler reads this packet under
	// this name, so its size is not known from the code: -2 (a two-byte length prefix) reads any body.
	static IncomingPacket incomingPacket = new IncomingPacket(54, -2);
}
