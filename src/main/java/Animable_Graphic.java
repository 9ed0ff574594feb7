/**
 * Declares one outgoing packet type with a fixed body size.
 */
class Animable_Graphic {
	// Drag of one widget item onto another: two ints and four shorts (AbstractRenderer_Toggle).
	static OutgoingPacket swapPacketType = new OutgoingPacket(202, 16);
}
