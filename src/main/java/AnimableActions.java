/**
 * Declares one outgoing packet type with a fixed body size.
 */
class AnimableActions {
	// Player option 1, sent with the player index and one byte (CachedNodeKeyed.sendFriendPacket).
	static OutgoingPacket playerActionPacket1 = new OutgoingPacket(200, 3);
}
