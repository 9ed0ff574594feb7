/** A scripted camera movement with one more value: the field of view it eases to. */
class ExtendedCameraEntry extends CameraEntry {
	int fieldOfView;

	ExtendedCameraEntry(int mode, int targetType, int startX, int startY, int startZ, int endX, int endY, int endZ,
			int speed, int pitch, int yaw, int roll, int zoom, int delay, int duration, int fieldOfView) {
		// All the base movement values go to CameraEntry unchanged; only fieldOfView is kept here.
		super(mode, targetType, startX, startY, startZ, endX, endY, endZ, speed, pitch, yaw, roll, zoom, delay, duration);
		this.fieldOfView = fieldOfView;
	}
}
