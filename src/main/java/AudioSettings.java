/**
 * Holds the lower camera-distance fraction and the shared water-stage texture source. Once the
 * scene is drawn, it passes the viewport rectangle to DirtyRegions so the interface boxes over it
 * are drawn again.
 */
class AudioSettings {
	// The camera's distance as a fraction of 256 for a view 334 wide or less, rising to
	// AudioSettingsMax.maxVolume at 434 (TexturedGLSprite.updateAudioListener): both 256 keep the
	// distance the scene pass asks for, this project's choice, as the code sets neither.
	static int minVolume = 256;
	// The texture source of the previous stage (TEXTURE, PREVIOUS, ...) used by the water renderers.
	static TextureSource primarySource = new TextureSource();

	/**
	 * After the game scene is drawn into the viewport (x, y, width by height): the interface
	 * boxes it overlaps are marked for redraw, so they are drawn again over the new scene.
	 */
	static final void drawSceneOverlay(int x, int guard, int width, int y, int height) {
		// Marking the boxes over the scene is a choice: the one caller shows only the viewport.
		DirtyRegions.markDirty(x, height, (byte) 45, width, y);
	}
}
