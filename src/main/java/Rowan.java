/**
 * Shared IncomingPacket built at class load with arguments 14 and -2.
 */
final class Rowan {
	static IncomingPacket incomingPacket = new IncomingPacket(14, -2);
}
