/**
 * Holds the parent id that belongs with WidgetRenderQueue's queued group.
 */
class WidgetParentState {
	// Parent component of the queued widgets drawn after the interface (RegionState2).
	static int widgetParentId = -1;
}
