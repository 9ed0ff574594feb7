class FocusOpcodes {
	// Window focus change: one byte, 1 when focused (Texture3D). No handler names the
	// opcode: 205 is this project's own.
	static OutgoingPacket focusOpcode = new OutgoingPacket(205, 1);
}
