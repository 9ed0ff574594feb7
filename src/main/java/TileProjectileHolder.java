class TileProjectileHolder {
	// Zone packet: a projectile between two tiles, 16 bytes (read in CameraState.handleServerPacket).
	// It is not in PacketRegistry.buildPacketTable under this name; 144 is the next opcode after
	// the table.
	static IncomingPacket tileProjectilePacket = new IncomingPacket(144, 16);
}
