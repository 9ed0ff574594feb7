/**
 * Holds one shared incoming packet descriptor as a static field.
 */
final class Bayberry {
	static IncomingPacket incomingPacket = new IncomingPacket(7, -2);
}
