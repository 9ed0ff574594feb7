class AnimableCustomizer {
	// Zone packet: replaces the models, colours or textures of one object (read in CameraState.handleServerPacket).
	// Opcode 1 is its slot in PacketRegistry.buildPacketTable; the size is the bytes the handler reads.
	static IncomingPacket customizeObjectPacket = new IncomingPacket(1, -1);
}
