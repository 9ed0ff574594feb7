class FocusOpcodes {
	// Window focus change: one byte, 1 when focused (Texture3D).
	static OutgoingPacket focusOpcode = new OutgoingPacket(205, 1);
}
