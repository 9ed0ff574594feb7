/**
 * A definition ArchiveCache.getDefinition loads: decoded as a CachedNodeSource, and remembering
 * the cache it came from.
 */
class CachedDefinition extends CachedNodeSource {
	// Packets with no reader yet: their places in PacketRegistry.buildPacketTable.
	static IncomingPacket incomingPacket = new IncomingPacket(2, -2);
	/**
	 * A second packet entry of the same kind, sharing the -2 second argument.
	 */
	static IncomingPacket alternateIncomingPacket = new IncomingPacket(104, -2);
	/**
	 * Owning ArchiveCache; this class never assigns it, so it stays null until another class sets
	 * it.
	 */
	ArchiveCache cache;
}
