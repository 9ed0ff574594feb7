class GLSpriteListener {
	/**
	 * Places the camera on a sphere of the given distance around the point it looks at and turns
	 * it toward that point. Angles are in 1/16384 of a turn; heights grow downward, so a positive
	 * pitch puts the camera above the point.
	 */
	static final void updateAudioListener(int yaw, int unusedWidth, int distance, byte unused, int lookZ, int lookX, int lookHeight, int pitch) {
		double pitchRadians = (pitch & 0x3fff) * Math.PI / 8192.0;
		double yawRadians = (yaw & 0x3fff) * Math.PI / 8192.0;
		double planar = distance * Math.cos(pitchRadians);
		AudioRotation.targetX = lookX + (int) (planar * Math.sin(yawRadians));
		VisibilityOption.destY = lookZ - (int) (planar * Math.cos(yawRadians));
		AudioListener.targetY = lookHeight - (int) (distance * Math.sin(pitchRadians));
		StandardDrawableModel.pitchAngle = pitch & 0x3fff;
		AudioPan.yawAngle = yaw & 0x3fff;
	}
}
