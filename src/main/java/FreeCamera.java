final class FreeCamera {
	/**
	 * Places the camera of mode 5: as mode 1 it orbits at the pitch-given distance and the yaw,
	 * here around the eased camera point (CameraNode.lastResetIndex, CameraModeState.lastMode)
	 * that CameraController.updateCamera moves for modes 1 and 5, at the ground height there.
	 */
	static final void update(int sceneWidth, byte guard) {
		// Mode 5 read as mode 1 around the eased point, without the minimap drift: a choice.
		int zoom = (int) RotationNode.pitch;
		if (ScrollState.scrollX >> 8 > zoom)
			zoom = ScrollState.scrollX >> 8;
		if (ActionQueue.shakeEnabled[4] && 128 + Node.shakeWaveAmplitudes[4] > zoom)
			zoom = 128 + Node.shakeWaveAmplitudes[4];
		int angle = 16383 & (int) CachedRotation.yaw;
		int height = HeightCalculator.getHeight(ModelLoader3.terrainLevel, CameraNode.lastResetIndex, (byte) 0, CameraModeState.lastMode) - 200;
		TexturedGLSprite.updateAudioListener(angle, sceneWidth, (3 * (zoom >> 3) + 600) << 2, (byte) 96, CameraModeState.lastMode,
				CameraNode.lastResetIndex, height, zoom);
	}
}
