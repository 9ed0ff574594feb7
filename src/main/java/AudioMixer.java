class AudioMixer {
	// Frame stamp of the scene pass being drawn, copied from latestStamp (GLRenderableTileHandler).
	static int frameStamp;
	static int latestStamp;
	// Render thread slot passed to the toolkit when drawing models.
	static int threadIndex;
	static int drawParameter;
	// Volume scaled by the master volume (TexturedGLSprite); baseVolume 256 is full volume.
	static int outputVolume;
	static int baseVolume = 256;
}
