final class Projection {
	// Half the scene view's perspective scale (GLRenderableTileHandler passes scale << 1), set with
	// the camera (TexturedGLSprite.updateAudioListener, from AudioMixer.baseVolume); 256 before.
	static int scale = 256;
}
