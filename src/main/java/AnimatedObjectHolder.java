class AnimatedObjectHolder {
	// Zone packet: starts an animation on one object (read in CameraState.handleServerPacket).
	// Opcode 11 is its slot in PacketRegistry.buildPacketTable; the size is the bytes the handler reads.
	static IncomingPacket animateObjectPacket = new IncomingPacket(11, 4);
}
