/**
 * Holds a window packet counter and runs one tick of a scripted camera look. The point is the
 * centre of the camera tile at terrain height; from its offset to the look target it gets pitch
 * and yaw on a 16384-unit circle. It clamps the pitch, then moves both current angles toward their
 * targets through turn, the yaw by the shortest way round.
 */
final class SceneControl {
	static int windowPacketCount;

	/**
	 * One tick of the scripted look (set by AbstractCameraState.updateCamera, which turns the
	 * camera at once only from yawSpeed 100): turns pitch and yaw toward the look target by the
	 * base step CameraPitchNode.cameraPitch plus yawSpeed percent of what is left (how the two
	 * speeds combine is a reading of their names). Pitch stays in 1024..3072 as there.
	 */
	static final void refreshScene(int axes) {
		// Times 512 plus 256 puts the point at the centre of a 512-unit tile: tile 3 gives 1792.
		int worldX = CameraTileXState.tileX * 512 + 256;
		int worldZ = CameraTileYState.tileY * 512 + 256;
		int worldY = HeightCalculator.getHeight(ModelLoader3.terrainLevel, worldX, (byte) 0, worldZ) - CameraOffsetState.offsetX;
		int dx = worldX - AudioRotation.targetX;
		int dy = worldY - AudioListener.targetY;
		int dz = worldZ - VisibilityOption.destY;
		int planar = (int) Math.sqrt(dx * dx + dz * dz);
		// 2607.59... is 16384 / (2π), which turns radians into units of a 16384 circle; & 0x3fff
		// keeps 0..16383, so -1 becomes 16383.
		int pitch = (int) (Math.atan2(dy, planar) * 2607.5945876176133) & 0x3fff;
		if (pitch < 1024)
			pitch = 1024;
		if (pitch > 3072)
			pitch = 3072;
		int yaw = (int) (-2607.5945876176133 * Math.atan2(dx, dz)) & 0x3fff;
		StandardDrawableModel.pitchAngle = turn(StandardDrawableModel.pitchAngle, pitch - StandardDrawableModel.pitchAngle);
		// The yaw takes the short way round: the difference is wrapped into -8192..8191.
		int yawDelta = (yaw - AudioPan.yawAngle + 8192 & 0x3fff) - 8192;
		// Worked case: target 100 and current 16300 give (100 - 16300 + 8192) & 0x3fff = 8376,
		// less 8192 = 184, so the yaw turns up through 0. If turn gives the full 184, the mask
		// brings 16484 back to 100.
		AudioPan.yawAngle = turn(AudioPan.yawAngle, yawDelta) & 0x3fff;
	}

	private static int turn(int angle, int delta) {
		int size = Math.abs(delta);
		// The step is the base step plus yawSpeed percent of the gap, with integer division: base
		// 2, gap 200 and speed 10 give 2 + 20 = 22. Once the step reaches the gap, the angle lands
		// on the target instead of overshooting it.
		int step = CameraPitchNode.cameraPitch + size * CameraSpeedState.yawSpeed / 100;
		if (step >= size)
			return angle + delta;
		return delta > 0 ? angle + step : angle - step;
	}
}
