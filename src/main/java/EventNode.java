class EventNode {
	// Target object of event 1003 (Node dispatch to MarkerUpdater).
	static Object eventTarget;
}
