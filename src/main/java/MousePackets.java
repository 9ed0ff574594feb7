/**
 * Holds one static OutgoingPacket descriptor, built once when the class loads.
 */
class MousePackets {
	// Mouse moves: a byte length, then per move a delta-coded record of 2 to 6 bytes (Texture3D).
	// No handler names the opcode: 160 is this project's own.
	static OutgoingPacket mouseMoveOpcode = new OutgoingPacket(160, -1);
}
