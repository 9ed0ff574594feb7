final class SedgeNode {
	static IncomingPacket incomingPacket = new IncomingPacket(101, -2);
}
