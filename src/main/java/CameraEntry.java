/**
 * One scripted camera movement: its mode and target kind, start and end positions, speed, the
 * pitch, yaw, roll and zoom to reach, and when it starts and how long it lasts.
 */
class CameraEntry {
	int mode;
	int targetType;
	int startX, startY, startZ;
	int endX, endY, endZ;
	int speed;
	int pitch, yaw, roll, zoom;
	int delay;
	/**
	 * How long the movement lasts once its delay has passed.
	 */
	int duration;

	/**
	 * Stores all fifteen values as given, with no checks, so out-of-range values reach the camera
	 * code unchanged; the parameter order is the order CameraEntryReader reads.
	 */
	CameraEntry(int mode, int targetType, int startX, int startY, int startZ, int endX, int endY, int endZ,
			int speed, int pitch, int yaw, int roll, int zoom, int delay, int duration) {
		this.mode = mode;
		this.targetType = targetType;
		this.startX = startX;
		this.startY = startY;
		this.startZ = startZ;
		this.endX = endX;
		this.endY = endY;
		this.endZ = endZ;
		this.speed = speed;
		this.pitch = pitch;
		this.yaw = yaw;
		this.roll = roll;
		this.zoom = zoom;
		this.delay = delay;
		this.duration = duration;
	}
}
