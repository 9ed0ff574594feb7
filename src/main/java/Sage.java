/**
 * Shared IncomingPacket built at class load with arguments 111 and -2.
 */
final class Sage {
	static IncomingPacket incomingPacket = new IncomingPacket(111, -2);
}
