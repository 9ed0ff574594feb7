/** Gives up a toolkit that draws the loading screens too slowly (FadeTransitionThread). */
class RenderFallback {
	// The slower step than the default means the toolkit cannot keep up: switch to the pure Java
	// one, as FadeTransitionThread does after a toolkit failure (TheoraStreamNode.queueCommand).
	static final void apply(int guard) {
		// Nothing is queued without a toolkit or while the toolkit id is 0; any other id queues
		// the switch command on every call.
		if (WorldUtils.graphicsToolkit != null && WorldUtils.graphicsToolkit.toolkitId != 0)
			TheoraStreamNode.queueCommand(2744, 0, true);
	}
}
