class ToolkitRegistry {
	/**
	 * Sets what depends on the new toolkit's abilities (after a toolkit reset): the view distance,
	 * which ThreadedStreamBuffer.updateViewDistance derives from the region size and the toolkit.
	 */
	static final void register(GraphicsToolkit toolkit, int guard) {
		// That the registration is the view distance is a choice: it is the toolkit-bound setting no other code sets.
		ThreadedStreamBuffer.updateViewDistance((byte) -20);
	}
}
