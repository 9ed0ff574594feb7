class TileMessageHolder {
	// Zone packet: text shown over a tile (read in CameraState.handleServerPacket). It is not in
	// PacketRegistry.buildPacketTable under this name; 143 is the first opcode after the table.
	// The body ends in a string, so its size is a one-byte length (-1).
	static IncomingPacket tileMessagePacket = new IncomingPacket(143, -1);
}
