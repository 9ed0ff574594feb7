/** A scripted camera turn with the target it follows (two ids) and a follow distance. */
class ExtendedCameraYaw extends CameraYawBase {
	int targetA;
	int targetB;
	int distance;

	ExtendedCameraYaw(PoolCounts poolCounts, int mode, int startYaw, int endYaw, int duration, int delay, int speed,
			int acceleration, int limit, int targetA, int targetB, int distance) {
		// The turn itself is handled by the base class. This class only stores the follow target
		// and distance, which no code here reads.
		super(poolCounts, mode, startYaw, endYaw, duration, delay, speed, acceleration, limit);
		this.targetA = targetA;
		this.targetB = targetB;
		this.distance = distance;
	}
}
