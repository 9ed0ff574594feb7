final class Quartz {
	/**
	 * One static IncomingPacket, built with (23, -2).
	 */
	static IncomingPacket incomingPacket = new IncomingPacket(23, -2);
}
