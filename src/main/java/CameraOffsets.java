/**
 * One call per frame sets the whole camera. The position goes into three shared statics, then
 * pitch, yaw and roll go on to FlagResolver.setCameraOffsets.
 */
final class CameraOffsets {
	/**
	 * Gives the scene the camera of this frame: its position (Archive.cameraX, NodeCameraY.cameraY,
	 * NodeCameraZ.cameraZ, which CachedNodeTemplate.applyCameraVector hands to the toolkit) and its
	 * angles, as the locked-camera path sets the angles alone (FlagResolver.setCameraOffsets).
	 */
	static final void applyCameraOffsets(int z, int x, int yaw, int y, int roll, int guard, int pitch) {
		Archive.cameraX = x;
		NodeCameraY.cameraY = y;
		NodeCameraZ.cameraZ = z;
		FlagResolver.setCameraOffsets(pitch, yaw, (byte) 104, roll);
	}
}
