/**
 * Defines the fixed-size outgoing packet that reports the window's mode and size.
 */
class WindowOpcodes {
	// Window mode and size, sent after the window changed: one int (Texture3D). No handler names
	// the opcode: 251 is this project's own.
	static OutgoingPacket windowStatusOpcode = new OutgoingPacket(251, 4);
}
