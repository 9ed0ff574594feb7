/**
 * Holds static values that scene drawing reads: the frame stamp for the current pass and the
 * latest stamp it is copied from, the render thread slot, a draw parameter and the base scale.
 */
class AudioMixer {
	// Frame stamp of the scene pass being drawn, copied from latestStamp (GLRenderableTileHandler).
	static int frameStamp;
	static int latestStamp;
	// Render thread slot passed to the toolkit when drawing models.
	static int threadIndex;
	static int drawParameter;
	// The scene's scale before the camera's fraction of 256 (TexturedGLSprite.updateAudioListener
	// makes Projection.scale of it): 256, the scale of 512 that item icons are drawn with
	// (ItemDefinition), is this project's, as the code sets none.
	static int baseVolume = 256;
}
