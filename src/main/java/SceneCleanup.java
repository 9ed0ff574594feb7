/** Drops the occlusion state of the scene load (CachedNodeTemplate.clearSceneCache). */
class SceneCleanup {
	// The quad lists and counters SpriteLoader.resetState makes for a scene load go with the other
	// scene tables (the pairing is read from that method).
	static final void reset(int guard) {
		// These are plain assignments with no required order. Until the next load makes the quad
		// arrays again they are null, so any reader in between must test for null.
		QuadBuffer.quads = null;
		ServerConfig.counter = 0;
		Animator.quads = null;
		ProgressBarRenderer.barOpacity = 0;
		SceneAnimator.quads = null;
		SceneData.count = 0;
		QuadPool.quads = null;
		CrcTables.counter = 0;
	}
}
