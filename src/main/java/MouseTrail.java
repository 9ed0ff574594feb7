/**
 * Holds two statics for mouse sending: the last X sent, starting at -1, and the keep-alive packet.
 */
class MouseTrail {
	// X of the last mouse position sent; moves are sent as deltas from it.
	static int lastX = -1;
	// Keep-alive, sent when nothing else went out for 50 ticks; no payload.
	static OutgoingPacket keepAliveOpcode = new OutgoingPacket(161, 0);
}
