/**
 * Refreshes toolkit-bound scene state after a toolkit change: the view distance is recomputed
 * first, then VisibilityOption.audioRotation takes the result of toolkit.x(); guard is not read.
 */
class ToolkitRegistry {
	/**
	 * Sets what depends on the new toolkit (after a toolkit reset): the view distance, which
	 * ThreadedStreamBuffer.updateViewDistance derives from the region size and the toolkit, and the
	 * scene's camera matrix, one of the toolkit's (GLXVertexBuffer.resetRegionState drops both).
	 */
	static final void register(GraphicsToolkit toolkit, int guard) {
		// That the registration is the view distance is a choice: it is the toolkit-bound setting no other code sets.
		ThreadedStreamBuffer.updateViewDistance((byte) -20);
		VisibilityOption.audioRotation = toolkit.x();
	}
}
