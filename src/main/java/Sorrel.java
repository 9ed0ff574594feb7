/**
 * Holds the incoming packet descriptor built with opcode 37 and size -2.
 */
final class Sorrel {
	static IncomingPacket incomingPacket = new IncomingPacket(37, -2);
}
