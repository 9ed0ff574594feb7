/**
 * Declares the variable-length outgoing packet for removing a friends-list name.
 */
class ClientPacketTypes {
	// Removal of a name from the friends list: the name as a string, after its length in one byte.
	static OutgoingPacket removeEntryPacket = new OutgoingPacket(242, -1);
}
