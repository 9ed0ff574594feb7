final class PrimaryMobile {
	static IncomingPacket incomingPacket = new IncomingPacket(3, -2);
}
