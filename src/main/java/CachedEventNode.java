/**
 * Holds one static event target; the class has no methods.
 */
class CachedEventNode {
	// Target object of event 1001 (Node dispatch to MarkerUpdater).
	static Object eventTarget;
}
