/**
 * Holds one shared incoming packet descriptor as a static field.
 */
final class BasicAnimableAnimator {
	static IncomingPacket incomingPacket = new IncomingPacket(1, -2);
}
