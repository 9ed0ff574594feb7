/**
 * A scripted camera turn: from startYaw to endYaw over duration ticks after delay, with a speed,
 * an acceleration and a limit on the turn rate. yawSpeed is the current free turn rate of the
 * camera.
 */
class CameraYawBase {
	/**
	 * Static, so one free turn rate is shared by all turns, unlike the per-turn fields below.
	 * Being a float, it allows fractional rates.
	 */
	static float yawSpeed;
	PoolCounts poolCounts;
	int mode;
	int startYaw;
	int endYaw;
	int duration;
	int delay;
	int speed;
	int acceleration;
	int limit;

	/**
	 * Records the turn's settings unchanged; the object only holds the data and does no stepping
	 * itself.
	 */
	CameraYawBase(PoolCounts poolCounts, int mode, int startYaw, int endYaw, int duration, int delay, int speed,
			int acceleration, int limit) {
		this.poolCounts = poolCounts;
		this.mode = mode;
		this.startYaw = startYaw;
		this.endYaw = endYaw;
		this.duration = duration;
		this.delay = delay;
		this.speed = speed;
		this.acceleration = acceleration;
		this.limit = limit;
	}
}
