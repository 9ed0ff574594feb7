final class SecondaryMobile {
	static IncomingPacket incomingPacket = new IncomingPacket(41, -2);
}
