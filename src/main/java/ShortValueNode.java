/**
 * Node carrying one short value; the statics hold a shared IncomingPacket and a timestamp, and
 * releaseStatics clears them.
 */
public class ShortValueNode extends Node {

	static IncomingPacket packet;
	static long timestamp;
	protected short shortValue;
	
	static {
		packet = new IncomingPacket(101, 6);
	}
	
	public static void releaseStatics(int guard) {
		if (guard != 3398) {
			timestamp = 73L;
		}
		packet = null;
	}

	public ShortValueNode() {
	}

	ShortValueNode(short value) {
		shortValue = value;
	}
}
