/**
 * Holds one static outgoing packet type shared by its senders.
 */
class CachedNode_PacketTypes {
	// Music track request: the track id as an int (SoundEffectQueue).
	static OutgoingPacket trackPacket = new OutgoingPacket(204, 4);
}
