/** Steps the scene pass stamp around the scene draw (GLRenderableTileHandler.renderGameScene). */
class RenderPass {
	// Called before (-75) and after (-70) the scene is drawn; each call moves the stamp on, so the
	// next frame copies a new AudioMixer.latestStamp (its only writer; a reading, not proven).
	static final void advance(int guard) {
		// A plain increment: each call yields a value unlike the one before, and past
		// Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE.
		AudioMixer.latestStamp++;
	}
}
