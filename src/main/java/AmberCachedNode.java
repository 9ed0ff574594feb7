final class AmberCachedNode {
	static IncomingPacket incomingPacket = new IncomingPacket(11, -2);
}
