/**
 * Declares two incoming packet definitions of variable length, opcodes 16 and 116, and the six
 * colours of overhead text.
 */
class ClientException {
	// Opcodes are the slots in PacketRegistry.buildPacketTable. No handler reads these packets under
	// these names, so their sizes are not known from the code: -2 (a two-byte length prefix).
	static IncomingPacket incomingPacket = new IncomingPacket(16, -2);
	static IncomingPacket alternateIncomingPacket = new IncomingPacket(116, -2);
	// Colours of overhead text types 0 to 5: yellow, red, green, cyan, magenta and white.
	static int[] colorPalette = {0xffff00, 0xff0000, 0x00ff00, 0x00ffff, 0xff00ff, 0xffffff};
}
