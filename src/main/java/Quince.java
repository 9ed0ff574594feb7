final class Quince {
	/**
	 * Two static IncomingPacket values, built with (39, -2) and (99, -2).
	 */
	static IncomingPacket incomingPacket = new IncomingPacket(39, -2);
	static IncomingPacket alternateIncomingPacket = new IncomingPacket(99, -2);
}
