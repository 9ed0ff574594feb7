/**
 * Holds the single queued group; null when nothing is queued.
 */
class WidgetRenderQueue {
	// Component group queued by the interface drawing to be drawn over it once (RegionState2).
	static Widget[] pendingWidgets;
}
