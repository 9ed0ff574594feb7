class AreaSoundNode {
	// Zone packet: an area sound on a tile of the current chunk (read in CameraState.handleServerPacket).
	// Opcode 7 is its slot in PacketRegistry.buildPacketTable; the size is the bytes the handler reads.
	static IncomingPacket areaSoundPacket = new IncomingPacket(7, 8);
}
