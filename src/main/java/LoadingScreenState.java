/**
 * Holds one static step that flushes and drops Actor's shared back buffer, leaving the field null.
 */
class LoadingScreenState {
	/**
	 * The plain loading screen is taken down (ProgressBarRenderer.resetState): the back buffer it
	 * drew the bar into is let go; the next plain screen makes a new one at the canvas size then.
	 */
	static final void reset(int guard) {
		if (Actor.backBuffer != null)
			Actor.backBuffer.flush();
		Actor.backBuffer = null;
	}
}
