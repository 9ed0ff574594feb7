/**
 * Declares one outgoing packet type with a fixed body size.
 */
class ActionPackets {
	// Player option 6, sent with the player index and one byte (CachedNodeKeyed.sendFriendPacket).
	static OutgoingPacket playerActionPacket6 = new OutgoingPacket(201, 3);
}
