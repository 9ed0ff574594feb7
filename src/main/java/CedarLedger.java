/**
 * Declares two shared definitions: incoming packet 93 of variable length, and the renderer for
 * item-name values.
 */
class CedarLedger {
	// The opcode is the slot in PacketRegistry.buildPacketTable. No handler reads this packet under
	// this name, so its size is not known from the code: -2 (a two-byte length prefix) reads any body.
	static IncomingPacket incomingPacket = new IncomingPacket(93, -2);
	// Value type of item ids whose text is the item's name (ItemNameResolver); 4 bytes, one value.
	static FrameRenderer itemNameRenderer = new FrameRenderer(10, 0, 4, 1);
}
