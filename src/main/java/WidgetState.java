/**
 * Holds the interface input mode and clears every interface global when a session ends.
 */
class WidgetState {
	// Interface mode: 0 when no interface takes the input.
	static int widgetMode;

	/**
	 * Drops the interface state of the session: no interface open or queued, input back to the
	 * game (GLXVertexBuffer resets it at logout).
	 */
	static final void resetAll(int guard) {
		WidgetHolder.openWidget = null;
		widgetMode = 0;
		WidgetRenderQueue.pendingWidgets = null;
		// Back to -1, the same value WidgetParentState starts with.
		WidgetParentState.widgetParentId = -1;
	}
}
