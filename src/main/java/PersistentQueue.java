/**
 * Holds one shared queue object, created once when the class loads.
 */
class PersistentQueue {
	// Changes marked persistent (CachedNodeKeyed.markPersistent), applied first on the next tick
	// (ClientEvents.fetchNode).
	static CameraConstants queue = new CameraConstants();
}
