class AreaEffectHolder {
	// Zone packet: an area effect on a tile of the current chunk (read in CameraState.handleServerPacket).
	// Opcode 0 is its slot in PacketRegistry.buildPacketTable; the size is the bytes the handler reads.
	static IncomingPacket areaEffectPacket = new IncomingPacket(0, 8);
}
