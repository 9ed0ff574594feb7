/**
 * Declares the outgoing mouse-click packet definition, opcode 240, with a fixed six-byte body.
 */
class ClickPackets {
	// Mouse click: a short of button bit and time since the last click, an int of y << 16 | x
	// (Texture3D). No handler names the opcode: 240 is this project's own.
	static OutgoingPacket mouseClickOpcode = new OutgoingPacket(240, 6);
}
