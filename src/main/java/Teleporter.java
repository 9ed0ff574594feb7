/**
 * Builds the staff teleport packet and queues it on the session connection.
 */
class Teleporter {
	// Staff teleport to a tile: the level as a byte, then x and y as little-endian shorts. No
	// handler names the opcode: 250 is this project's own.
	static OutgoingPacket teleportPacket = new OutgoingPacket(250, 5);

	/**
	 * Asks the server to move the local player to the tile (x, y) on the level. Only sent for
	 * staff, with the teleport keys held (Texture3D.processNetworkTick).
	 */
	static final void teleport(int x, int guard, int y, int level) {
		// The packet is created with the connection's ISAAC cipher and queued on that same
		// connection.
		OutgoingPacketNode packet = IndexCounts.createPacket(teleportPacket, 96, SessionHandler.connection.isaacCipher);
		// The body is level, x, y: 1 + 2 + 2 = 5 bytes, which matches the packet's fixed size of
		// 5.
		packet.packetBuffer.writeByte(level);
		packet.packetBuffer.writeShort(x);
		packet.packetBuffer.writeShort(y);
		SessionHandler.connection.queuePacket(packet, 118);
	}
}
