class EventRegistry {
	// Target object of event 1012 (Node dispatch to MarkerUpdater).
	static Object eventTarget;
}
