final class Prairie {
	/**
	 * Two static IncomingPacket values, built with (113, -2) and (117, -2).
	 */
	static IncomingPacket incomingPacket = new IncomingPacket(113, -2);
	static IncomingPacket alternateIncomingPacket = new IncomingPacket(117, -2);
}
