/**
 * Keeps a NodeList per instance and static caches that clearCaches sets to null. readEntry decodes
 * a camera yaw record from a buffer and extends it with two ints and an unsigned short.
 */
public class ListNode extends Node {

	protected NodeList nodeList = new NodeList();

	static MaxYTable maxYTable = new MaxYTable();

	static LoginPacketHelper loginHelper = new LoginPacketHelper();

	static IncomingPacket incomingPacket = new IncomingPacket(34, -2);

	static PoolCounts poolCounts;

	static boolean ready;
	static int readCalls = 0;

	public static void clearCaches(int check) {
		incomingPacket = null;
		loginHelper = null;
		maxYTable = null;
		poolCounts = null;
		int quotient = -68 / (-check / 44);
	}

	static final ExtendedCameraYaw readEntry(int check, Buffer buffer) {
		readCalls++;
		CameraYawBase cameraYaw = ObjectCache.decodeCameraYaw(80, buffer);
		int firstValue = buffer.readInt(121);
		int secondValue = buffer.readInt(122);
		// Returns null only after the yaw record and both ints have been read, so the buffer has
		// still moved past them.
		if (check >= -50) return null;
		int shortValue = buffer.readUnsignedShort();
		return (new ExtendedCameraYaw(cameraYaw.poolCounts, cameraYaw.mode, cameraYaw.startYaw, cameraYaw.endYaw, cameraYaw.duration, cameraYaw.delay, cameraYaw.speed, cameraYaw.acceleration, cameraYaw.limit, firstValue, secondValue, shortValue));
	}
}
